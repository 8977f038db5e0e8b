/*
 * Shows a dialog where the user can view, replace or clear the company logo, and can upload it to
 * the server as Base64 text. On creation it downloads the current logo in a background task,
 * falling back to a placeholder image. It also stores a 200x80 JPEG Base64 copy in imageB64, so
 * the update button can resend the logo even if the user picks nothing. A gallery pick comes back
 * through onActivityResult, which scales the image to 200x80 and overwrites imageB64. Tapping the
 * logo offers to reset it to the "0" sentinel. The update button posts imageB64 with the user's
 * API key and biller id, and on HTTP 200 it dismisses the dialog and selects item 18 in the
 * activity.
 */
package com.evredor.hali4.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SirketLogoGuncelleFragment extends DialogFragment {

    private ImageView logo1;
    private RelativeLayout guncelle, iptal;
    private MainActivity mainActivity;
    private Button logo_yukle;

    private Bitmap bitmap;
    /**
     * "0" means no image is held; the update button and the logo's delete menu both test for it,
     * and only the download task, the gallery result and the delete option write it.
     */
    private String imageB64 = "0";

    int REQUEST_CAMERA = 1888;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logo_guncelle, container, false);
        try{
            // Any exception from the window setup is swallowed, so view creation continues without
            // the rounded background or the title removal.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e){}

        logo1 = view.findViewById(R.id.logo1);
        logo_yukle = view.findViewById(R.id.btn_logo_yukle);
        guncelle = view.findViewById(R.id.btn_guncelle);
        iptal = view.findViewById(R.id.btn_iptal);

        mainActivity = (MainActivity) getActivity();
        //Logo yukleme
        try{
            // The subdomain comes from the "URL" preference (default "hali") and the file name
            // from the user data's company logo; any exception here, such as missing user data,
            // leaves the image empty.
            String serverName = "http://"+ PreferenceManager.getDefaultSharedPreferences(getContext()).getString("URL", "hali") +".panel-host.example/assets/uploads/logos/" + mainActivity.getUserData().getCompanyLogo();
            DownLoadImageTask downLoadImageTask = new DownLoadImageTask(logo1);
            downLoadImageTask.execute(serverName);
        } catch (Exception e){}

        try{
            guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden while the request runs so it cannot be tapped twice;
                    // each non-success path below shows it again.
                    guncelle.setVisibility(View.INVISIBLE);
                    if(!imageB64.equals("0")){
                        RetrofitHelper retrofitHelper = new RetrofitHelper();
                        RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                        Call<Void> call = apiEndpoints.postUpdateSirketLogo(mainActivity.getUserData().getApiKey(), mainActivity.getUserData().getBillerId(), imageB64);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                int kod = response.code();
                                // Only status 200 counts as success; any other code is shown in
                                // front of the error text, e.g. 500 followed by the error string.
                                if(kod == 200){
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                    mainActivity.onItemSelected(18);
                                } else {
                                    Toast.makeText(mainActivity, kod + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                    guncelle.setVisibility(View.VISIBLE);
                                }
                            }
                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                guncelle.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        guncelle.setVisibility(View.VISIBLE);
                        // Reached when imageB64 is still "0", because the download produced
                        // nothing, nothing was picked, or the logo was deleted.
                        Toast.makeText(getContext(), getResources().getString(R.string.str_resim_secmelisiniz), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e){}

        logo_yukle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image is read from data.getData() in onActivityResult, not from the
                // logo.jpg file whose URI is attached as EXTRA_OUTPUT.
                final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                File imgFile = new  File(getActivity().getFilesDir().getPath() + File.separator + "logo.jpg");
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority is declared and covers the app's files directory.
                Uri photoURI = FileProvider.getUriForFile(mainActivity,
                        "com.evredor.hali4",
                        imgFile);
                galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // onActivityResult does not check request code 2, so any result that carries data
                // is treated as a picked logo.
                startActivityForResult(galleryIntent, 2);
            }

        });

        logo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete menu only opens when there is an image to clear.
                if(!imageB64.equals("0")) {
                    String[] selectOptions = {getResources().getString(R.string.str_sil)};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_select_options, selectOptions);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // After the reset, the next update tap shows the "select an image"
                                // message instead of uploading.
                                imageB64 = "0";
                                bitmap = null;
                                logo1.setImageBitmap(bitmap);
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch (Exception e){}

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick returns null data and changes nothing; requestCode and resultCode are
        // not inspected.
        if (data != null) {
            try {
                Uri photoURI = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mainActivity.getContentResolver(), photoURI);
                int width = 200;
                int height = 80;
                // Scaling to a fixed 200x80 ignores aspect ratio: a 1000x1000 image shrinks by 5
                // horizontally and 12.5 vertically.
                Bitmap bmpAppliedCollageEffect = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // The preview and the upload come from the same scaled bitmap, so the image shown
                // is the image that is sent.
                imageB64 = getStringImage(bmpAppliedCollageEffect);
                logo1.setImageBitmap(bmpAppliedCollageEffect);
                Toast.makeText(mainActivity, getResources().getString(R.string.str_logo_basariyla_eklendi), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the file in two passes, first reading only its size and then decoding with an
     * inSampleSize picked from the requested size. For a 4000x3000 file with 200x80 requested, the
     * width ratio is 20, so the reduced height is 150. That is above 80, so the ratio becomes
     * round(3000/80) = 38. The decoder rounds inSampleSize down to a power of two, and RGB_565
     * uses two bytes per pixel.
     */
    private static Bitmap decodeSampledBitmapFromFile(String photoPath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns null and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(photoPath, options);
        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (width > reqWidth ) {
            // Calculate ratio of width to requested width
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = widthRatio;
        }
        // The height test uses the width-reduced height, but the new ratio is computed from the
        // original outHeight, so it replaces the width ratio rather than multiplying it.
        height = height/inSampleSize;
        if( height > reqHeight)
        {
            final int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
            inSampleSize = heightRatio;
        }
        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the largest JPEG setting, so the upload can be much larger than the
        // 200x80 size suggests.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts a line break every 76 characters, so the posted string contains
        // newlines.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized in onResume because by then the dialog window exists; the width fills the screen
        // and the height follows the content.
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = MATCH_PARENT;
        params.height = WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Fetches one bitmap off the main thread; onPostExecute then shows it and encodes it on the
     * main thread.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String hali4Url = sharedPref.getString("URL", "hali");
            // A placeholder from the same host is used when the logo download throws.
            String noImageUrl =  "http://"+ hali4Url +".panel-host.example/assets/uploads/no_image.png";

            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                // decodeStream returns null rather than throwing on undecodable data, so the
                // placeholder is tried only after exceptions such as network or URL errors.
                logo = BitmapFactory.decodeStream(is);
            } catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                try{
                    InputStream is = new URL(noImageUrl).openStream();
                    logo = BitmapFactory.decodeStream(is);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // A null result clears the image view, and imageB64 stays unchanged.
            imageView.setImageBitmap(result);
            if (result != null) {
                Bitmap bmpAppliedCollageEffect = Bitmap.createScaledBitmap(result, 200, 80, false);
                // Storing the downloaded logo lets the update button resend the current logo
                // without a new pick; this scaling is unfiltered, unlike the gallery path.
                imageB64 = getStringImage(bmpAppliedCollageEffect);
            }
        }
    }
}
