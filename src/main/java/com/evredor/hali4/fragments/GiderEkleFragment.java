/*
 * Collects a new expense entry in a dialog: a price, a note, a category and an optional camera
 * photo, then posts it with the user's API key. Opening the view starts a request for the expense
 * categories, which fill the spinner when they arrive. The camera writes to a fixed file; the
 * result handler shrinks that picture, encodes it as Base64 and keeps it in imageB64 for the save
 * request to send. The bas flag is shared between the save button and its callbacks, so only one
 * save request runs at a time.
 */
package com.evredor.hali4.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GiderEkleFragment extends DialogFragment {

    ArrayList<GiderKategori> types;
    private RelativeLayout kaydet, iptal;
    private EditText fiyat, not;
    private Spinner giderkategori;
    private Bitmap bitmap;
    private ImageView giderfoto;
    private TextView txt_foto;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult so that only
     * the camera result is handled.
     */
    int REQUEST_CAMERA = 1991;
    /**
     * imageB64 stays "0" until a photo is taken, so a save without a photo sends that value in the
     * image field.
     */
    private String api_key, imageB64 = "0";
    private MainActivity mainActivity;
    /**
     * Save-in-progress flag: 0 means idle and 1 means a post is running. Every path out of the
     * save handler, including each callback and the catch, sets it back to 0.
     */
    private int bas = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gider_ekle, container, false);
        mainActivity = ((MainActivity) getActivity());
        mainActivity.displayProgressBar();

        // requestFeature must run before the dialog's content view is set, which is why it is
        // called here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        iptal = (RelativeLayout) view.findViewById(R.id.btn_iptal);
        kaydet = (RelativeLayout) view.findViewById(R.id.btn_kaydet);
        not = (EditText) view.findViewById(R.id.edttxt_not);
        fiyat = (EditText) view.findViewById(R.id.edttxt_fiyat);
        giderkategori = (Spinner) view.findViewById(R.id.spn_kategori);
        giderfoto = (ImageView) view.findViewById(R.id.btn_add_image);
        txt_foto = (TextView) view.findViewById(R.id.txt_foto);
        api_key = mainActivity.getUserData().getApiKey();

        Retrofit retrofit = new RetrofitHelper().getRetrofit();
        // The spinner stays without an adapter until this asynchronous call answers, so a save
        // tapped before then finds no selected item.
        Call<ArrayList<GiderKategori>> call = retrofit.create(RetrofitHelper.ApiEndpoints.class).getGiderKategori(mainActivity.getUserData().getApiKey());
        call.enqueue(new Callback<ArrayList<GiderKategori>>() {
            @Override
            public void onResponse(Call<ArrayList<GiderKategori>> call, Response<ArrayList<GiderKategori>> response) {
                // The answer can arrive after the dialog has closed; without this check
                // getResources and getActivity would be used on a detached fragment.
                if (!isAdded()) return;
                if (response.code() == 200) {
                    types = response.body();
                    ArrayList<String> str_types = new ArrayList<>();
                    // Only the names go into the spinner, in response order, so the selected text
                    // is what the save request sends as the category.
                    for (GiderKategori hizmet : types) {
                        str_types.add(hizmet.getName());
                    }
                    // The adapter needs getActivity(); any exception building it is swallowed here.
                    try {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, str_types);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        giderkategori.setAdapter(spinnerArrayAdapter);
                        // Starts on the first category, so a category is already chosen as soon as
                        // the list loads.
                        giderkategori.setSelection(0);
                    } catch (Exception ignored) {
                    }


                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GiderKategori>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });


        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while a post is in flight falls through here and does nothing.
                if (bas == 0) {
                    bas = 1;
                    try {
                        Editable f = fiyat.getText();
                        Editable n = not.getText();
                        // Before the categories load, getSelectedItem returns null and toString
                        // throws; the catch below then resets bas, so the user can try again.
                        String kategori = giderkategori.getSelectedItem().toString();
                        // The trim checks come first, so substring(0, 1) always sees at least one
                        // character. A price such as ".5" or "_3" is refused, while "0.5" passes.
                        if (f == null || n == null || f.toString().trim().equals("") || n.toString().trim().equals("") || f.toString().substring(0, 1).equals(".") || f.toString().substring(0, 1).equals("_")) {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                            bas = 0;
                        } else {
                            Retrofit retrofit = new RetrofitHelper().getRetrofit();
                            // Sends the untrimmed price and note text, together with whatever
                            // imageB64 holds at this moment.
                            Call<Void> call = retrofit.create(RetrofitHelper.ApiEndpoints.class).postCost(api_key, kategori, f.toString(), n.toString(), imageB64);
                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.code() == 200) {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                        // Closes the dialog only on HTTP 200. Any other code shows
                                        // an error and leaves the entered values in place for a
                                        // retry.
                                        dismiss();
                                        bas = 0;
                                    } else {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        bas = 0;
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    bas = 0;
                                }
                            });
                        }

                    } catch (Exception ignored) {
                        bas = 0;
                    }
                }
            }
        });


        iptal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        giderfoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The camera writes its picture to image.jpg in the files directory, which
                // onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority string must match a FileProvider declared for it, or getUriForFile
                // throws. The camera app then writes the full-size picture to image.jpg through
                // this URI.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity, "com.evredor.hali4",
                        new File(getActivity().getFilesDir().getPath() + File.separator + "image.jpg")));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        });


        mainActivity.hideProgressBar();

        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // Reads back the same image.jpg path that the camera intent named as its output.
                File file = new File(getActivity().getFilesDir().getPath() + File.separator + "image.jpg");
                // Downsampled toward 300 by 200 before encoding, which keeps the Base64 text sent
                // in the post small.
                bitmap = decodeSampledBitmapFromFile(file.getAbsolutePath(), 300, 200);
                imageB64 = getStringImage(bitmap);
                // The label shows the file name, which is always image.jpg, because each capture
                // overwrites the same file.
                txt_foto.setText(getResources().getString(R.string.str_foto) + " : " + file.getName());
                Toast.makeText(getContext(), "Resim eklendi...", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Decodes the image downsampled so that it roughly fits the given width and height.
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int width, int heigh) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four and drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (imageHeight > heigh) {
            inSampleSize = Math.round((float) imageHeight / (float) heigh);
        }
        int expectedWidth = imageWidth / inSampleSize;
        if (expectedWidth > width) {
            inSampleSize = Math.round((float) imageWidth / (float) width);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 at this step means the image's size is cut only by the downsampling done
        // before it.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, and those line breaks are part of
        // the string that gets posted.
        return Base64.encodeToString(imageArray, Base64.DEFAULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, after the dialog window exists, so the dialog spans the screen width
        // and fits its content's height.
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
    }

}
