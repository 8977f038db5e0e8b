/*
 * Builds three Retrofit clients, each with a different base URL and a Gson converter, and declares
 * ApiEndpoints, the interface whose methods describe every HTTP call the app makes. A Retrofit
 * instance turns ApiEndpoints into callable objects, and the relative path in each annotation is
 * resolved against that instance's base URL. Which of the three clients is used therefore decides
 * which server a given call reaches. Each method returns a Call that does nothing until it is
 * executed or enqueued; its response body is parsed by Gson into the declared type.
 */
package com.evredor.hali4.retrofit;

import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.CalleridModel;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.models.CityModel;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.CustomerTelephone;
import com.evredor.hali4.models.DeliveryDateCount;
import com.evredor.hali4.models.Expenses;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.models.NotificationModel;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.RaporModel;
import com.evredor.hali4.models.SMSAyarModel;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.models.SiparisSayisi;
import com.evredor.hali4.models.UrlModel;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.models.VideoModel;
import com.evredor.hali4.models.appVersion;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Holds the clients as mutable instance fields, so each RetrofitHelper has its own three clients
 * and callers can swap any of them through the setters.
 */
public class RetrofitHelper {

    /**
     * Flags.BASE_URL is read once, when this helper is constructed; a later change to it does not
     * affect clients that already exist.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Flags.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * Apart from the base URL, the second and third clients are configured exactly like the first,
     * so endpoint paths resolve identically against each.
     */
    private Retrofit retrofit2 = new Retrofit.Builder()
            .baseUrl("https://api.example/api/v1/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    private Retrofit retrofit3 = new Retrofit.Builder()
            .baseUrl("https://service.api.example/api/v2/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * A client set here replaces the field for later getter calls only; ApiEndpoints objects
     * already created from the previous client keep using it.
     */
    public Retrofit getRetrofit3() { return retrofit3; }

    public void setRetrofit3(Retrofit retrofit3) { this.retrofit3 = retrofit3; }

    public Retrofit getRetrofit2() {
        return retrofit2;
    }

    public void setRetrofit2(Retrofit retrofit2) {
        this.retrofit2 = retrofit2;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Most methods pass the token as the Authorization header; Retrofit leaves a header out when
     * its value is null, so a null token sends the request without it. Path values are
     * URL-encoded, so a value "a b" reaches the server as "a%20b", and a null path value makes
     * Retrofit throw before sending.
     */
    public interface ApiEndpoints {

        @GET("expensesReport/{tarih}")
        Call<List<Expenses>> getExpensesReport(@Header("Authorization") String token, @Path("tarih") String tarih);

        @GET("getBorclular")
        Call<ArrayList<Order>> getBorclular(@Header("Authorization") String token);

        /**
         * The int status is turned into text for the last path segment, so status 3 ends the path
         * with "/3"; getUserOrdersGO builds the same shape under a different path.
         */
        @GET("orders5/{tarih_ekip}/{status}")
        Call<List<Order>> getUserOrders5(@Header("Authorization") String token, @Path("tarih_ekip") String tarih_ekip, @Path("status") int status);

        @GET("ordersGO/{tarih_ekip}/{status}")
        Call<List<Order>> getUserOrdersGO(@Header("Authorization") String token, @Path("tarih_ekip") String tarih_ekip, @Path("status") int status);

        /**
         * All five values become separate path segments, so every one must be non-null; an empty
         * string leaves an empty segment between slashes.
         */
        @GET("orders6/{arama}/{tarih}/{ekip}/{siparis_drm}/{status}")
        Call<List<Order>> getUserOrders6(@Header("Authorization") String token,
                                        @Path("arama") String arama,
                                        @Path("tarih") String tarih,
                                        @Path("ekip") String ekip,
                                        @Path("siparis_drm") String siparis_drm,
                                        @Path("status") int status
        );

        @FormUrlEncoded
        @POST("login")
        Call<UserData> getUserData(@Field("username") String username, @Field("password") String password);

        /**
         * Posts to the same "login" path as getUserData but sends only the username and reads the
         * reply as a UrlModel; the server answering depends on which client built the proxy.
         */
        @FormUrlEncoded
        @POST("login")
        Call<UrlModel> getBaseUrl(@Field("username") String username);

        /**
         * The int id fills the path, so id 42 requests "getUserDataByID/42".
         */
        @GET("getUserDataByID/{id}")
        Call<UserData> getUserDataByID(@Header("Authorization") String token, @Path("id") int id);

        @GET("siparisSayisi")
        Call<SiparisSayisi> getSiparisSayisi(@Header("Authorization") String token);

        @GET("getSMSData")
        Call<SMSAyarModel> getSMSData(@Header("Authorization") String token);

        @GET("getSMSSifirla")
        Call<SMSAyarModel> getSMSSifirla(@Header("Authorization") String token);

        @GET("notifications")
        Call<ArrayList<NotificationModel>> getNotifications(@Header("Authorization") String token);

        @GET("caller")
        Call<ArrayList<CalleridModel>> getCaller(@Header("Authorization") String token);

        @GET("customers")
        Call<ArrayList<Customer>> getCustomers(@Header("Authorization") String token);

        @GET("customersEdit")
        Call<ArrayList<Customer>> getCustomersEdit(@Header("Authorization") String token);

        @GET("products")
        Call<ArrayList<CarpetType>> getTypes(@Header("Authorization") String token);

        /**
         * value = "id" is the same as naming the placeholder directly; the int id becomes the
         * final path segment.
         */
        @GET("customer/{id}")
        Call<Customer> getCustomerByID(@Header("Authorization") String token, @Path(value = "id") int id);

        /**
         * The phone text is placed in the path, so characters such as spaces or plus signs are
         * percent-encoded before sending.
         */
        @GET("CustomerTelephone/{tel}")
        Call<CustomerTelephone> getCustomerTelephone(@Header("Authorization") String token, @Path(value = "tel") String tel);

        @GET("getOrderByID/{id}")
        Call<Order> getOrderByID(@Header("Authorization") String token, @Path("id") int id);

        @GET("getSiparisGecmisi/{id}")
        Call<ArrayList<Order>> getSiparisGecmisi(@Header("Authorization") String token, @Path("id") int id);

        /**
         * The Java parameter note_id is sent under the form name "id", so the server sees id and
         * tarih.
         */
        @FormUrlEncoded
        @POST("getYeniRaporlar")
        Call<ArrayList<RaporModel>> getYeniRaporlar(@Header("Authorization") String token, @Field("id") int note_id, @Field("tarih") String tarih);

        /**
         * These two methods name the header value apikey, yet it still goes out as the
         * Authorization header exactly as token does elsewhere.
         */
        @FormUrlEncoded
        @POST("searchCustomer")
        Call<ArrayList<Customer>> postSearchCustomer(@Header("Authorization") String apikey, @Field("query") String query);

        @FormUrlEncoded
        @POST("searchSiparis")
        Call<ArrayList<Order>> postSearchSiparis(@Header("Authorization") String apikey, @Field("durum") int durum, @Field("query") String query);

        /**
         * Every product attribute is sent as a single String field, and indirim and ekstra are
         * Doubles written with their toString form, so 12.5 is sent as "12.5" and a null Double
         * leaves that field out. The reply body is read as an Integer.
         */
        @FormUrlEncoded
        @POST("updateSale")
        Call<Integer> postUpdateSale(@Header("Authorization") String token,@Field("sale_id") int sale_id ,@Field("allProductId") String allProductsId ,@Field("allProductquantity") String allProductsQuantity, @Field("allProductPrice") String allProductsPrice ,@Field("allProductName") String allProductsTypeName,@Field("allProductCode") String allProductsTypeCode ,@Field("allProductUnit") String allProductsTypeType,@Field("allProductAdet") String allProductsAdet,@Field("allProductEn") String allProductsEn,@Field("allProductBoy") String allProductsBoy,@Field("location") String location,@Field("note") String note,@Field("customer_id") int customer_id ,@Field("deliveryDate") String deliveryDate,@Field("paid_tip") String paid_tip, @Field("paid") String paid, @Field("indirim") Double indirim ,@Field("indirim_notu") String indirim_notu,
                                       @Field("ekstra") Double ekstra ,@Field("ekstra_notu") String ekstra_notu,@Field("status") int status, @Field("durum") int durum);

        /**
         * Posts the customer form fields and reads the created record back as a Customer;
         * updateCustomer sends the same fields plus id.
         */
        @FormUrlEncoded
        @POST("newCustomer")
        Call<Customer> postNewCustomer(@Header("Authorization") String token, @Field("name") String name,
                                       @Field("tel") String tel,
                                       @Field("tel2") String tel2,
                                       @Field("tel3") String tel3,
                                       @Field("adress") String adress,
                                       @Field("neigh") String neigh,
                                       @Field("state") String state,
                                       @Field("town") String town,
                                       @Field("city") String city,
                                       @Field("note") String note,
                                       @Field("cf6") String cf6
        );

        /**
         * Carries the same product, payment and adjustment fields as postUpdateSale, minus
         * sale_id, status and durum, and reads an Integer back.
         */
        @FormUrlEncoded
        @POST("sale")
        Call<Integer> postNewSale(@Header("Authorization") String token, @Field("customer_id") int customer_id , @Field("allProductId") String allProductsId , @Field("allProductquantity") String allProductsQuantity, @Field("allProductPrice") String allProductsPrice , @Field("allProductName") String allProductsTypeName, @Field("allProductCode") String allProductsTypeCode , @Field("allProductUnit") String allProductsTypeType ,@Field("allProductAdet") String allProductsAdet , @Field("allProductEn") String allProductEn, @Field("allProductBoy")String allProductBoy,@Field("location") String location,@Field("note") String note ,@Field("deliveryDate") String deliveryDate, @Field("paid_tip") String paid_tip,@Field("paid") String paid, @Field("indirim") Double indirim ,@Field("indirim_notu") String indirim_notu,
                                  @Field("ekstra") Double ekstra ,@Field("ekstra_notu") String ekstra_notu);

        /**
         * sale2 identifies the customer by name and tel, while sale3 takes an existing
         * customer_id; both send the Java parameter note as the form field "not".
         */
        @FormUrlEncoded
        @POST("sale2")
        Call<Integer> postNewSale2(@Header("Authorization") String token, @Field("name") String name , @Field("tel") String tel , @Field("tarih") String tarih, @Field("ekip") String ekip , @Field("not") String note);

        @FormUrlEncoded
        @POST("sale3")
        Call<Integer> postNewSale3(@Header("Authorization") String token, @Field("customer_id") int customer_id, @Field("tarih") String tarih, @Field("ekip") String ekip , @Field("not") String note);

        /**
         * The last parameter is named status in Java but is sent as the form field "note".
         */
        @FormUrlEncoded
        @POST("updateSiparis")
        Call<Void> postUpdateSiparis(@Header("Authorization") String token, @Field("id") int id,  @Field("sale_status") String sale_status, @Field("personal_status") String personal_status, @Field("date") String date, @Field("note") String status);

        @FormUrlEncoded
        @POST("updateSiparisNot")
        Call<Void> postUpdateSiparisNot(@Header("Authorization") String token, @Field("id") int id,  @Field("not_id") int not_id, @Field("note") String note);

        /**
         * No Authorization header is declared here, so this request carries no token.
         */
        @FormUrlEncoded
        @POST("postDemoTalebi")
        Call<Void> postDemoTalebi(@Field("ad_soyad") String ad_soyad, @Field("tel") String tel, @Field("tel2") String tel2, @Field("firma") String firma, @Field("sehir") String sehir, @Field("ilce") String ilce, @Field("adres") String adres, @Field("program") String program);

        @FormUrlEncoded
        @POST("postUpBolge")
        Call<Void> postUpBolge(@Header("Authorization") String token, @Field("city") String city, @Field("town") String town, @Field("state") String state);

        @FormUrlEncoded
        @POST("postUpSMSData")
        Call<Void> postUpSMSData(@Header("Authorization") String token, @Field("tesalinacak") String tesalinacak, @Field("tesalindi") String tesalindi, @Field("dagitilacak") String dagitilacak, @Field("tesedildi") String tesedildi, @Field("evdeyok") String evdeyok,
                                 @Field("tesalinacaktext") String tesalinacaktext, @Field("tesalinditext") String tesalinditext, @Field("dagitilacaktext") String dagitilacaktext, @Field("tesedilditext") String tesedilditext, @Field("evdeyoktext") String evdeyoktext);

        /**
         * The Java name differs from the path; the request goes to "getOrderCountByDate" and the
         * reply is read as a DeliveryDateCount.
         */
        @FormUrlEncoded
        @POST("getOrderCountByDate")
        Call<DeliveryDateCount> postGetDeliveryDateCount(@Header("Authorization") String token, @Field("date") String date);

        @FormUrlEncoded
        @POST("customerDelete")
        Call<Void> postCustomerDelete(@Header("Authorization") String token, @Field("id") int id);

        @FormUrlEncoded
        @POST("notHome")
        Call<Void> postNotHome(@Header("Authorization") String token, @Field("id") int id);

        /**
         * Every value, including resim, is a plain form string, so any image data must already be
         * text when passed in.
         */
        @FormUrlEncoded
        @POST("expense")
        Call<Void> postCost(@Header("Authorization") String token, @Field("kategori") String kategori, @Field("fiyat") String fiyat, @Field("aciklama") String aciklama, @Field("resim") String resim);

        /**
         * Like getLatestVersion, postSifreSMS, getOdemeKategori and postOdemeBildir, this call
         * declares no token header.
         */
        @FormUrlEncoded
        @POST("checkapikey")
        Call<Void> postCheckKey(@Field("key") String key);

        /**
         * No parameters at all, so the request is just a GET of "version" relative to the base
         * URL.
         */
        @GET("version")
        Call<appVersion> getLatestVersion();

        @FormUrlEncoded
        @POST("updateSirketLogo")
        Call<Void> postUpdateSirketLogo(@Header("Authorization") String token, @Field("biller_id") int biller_id, @Field("logo") String logo);

        @FormUrlEncoded
        @POST("updateLocation")
        Call<Void> postUpdateLocation(@Header("Authorization") String token, @Field("location") String location);

        @FormUrlEncoded
        @POST("updateSirketKonum")
        Call<Void> postUpdateSirketKonum(@Header("Authorization") String token, @Field("location") String location);

        @FormUrlEncoded
        @POST("updateMusteriKonum")
        Call<Void> postUpdateMusteriKonum(@Header("Authorization") String token, @Field("id") int id, @Field("location") String location);

        /**
         * The reply is read through the Gson converter as a String rather than a model object.
         */
        @FormUrlEncoded
        @POST("postMusteriKontrol")
        Call<String> postMusteriKontrol(@Header("Authorization") String token, @Field("name") String name, @Field("phone") String phone);

        @GET("usersPS")
        Call<ArrayList<UserPS>> getUsersPS(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("postPSDegistir")
        Call<Void> postPSDegistir(@Header("Authorization") String token, @Field("id") int id, @Field("statu") String statu);

        @FormUrlEncoded
        @POST("postSMSGonder")
        Call<Void> postSMSGonder(@Header("Authorization") String token, @Field("sale_id") int sale_id, @Field("statu") int statu);

        /**
         * getCities, getTowns, getState and getNeigh all return lists of CityModel; the last three
         * take the parent id as a String path segment.
         */
        @GET("getCities")
        Call<ArrayList<CityModel>> getCities(@Header("Authorization") String token);

        @GET("getTowns/{id}")
        Call<ArrayList<CityModel>> getTowns(@Header("Authorization") String token, @Path(value = "id") String id);

        @GET("getState/{id}")
        Call<ArrayList<CityModel>> getState(@Header("Authorization") String token, @Path(value = "id") String id);

        @GET("getNeigh/{id}")
        Call<ArrayList<CityModel>> getNeigh(@Header("Authorization") String token, @Path(value = "id") String id);

        /**
         * Uses PUT with a form body: status_id goes into the path and the order id into the body,
         * so status 2 for order 7 sends "orderUpdate/2" with body id=7.
         */
        @FormUrlEncoded
        @PUT("orderUpdate/{status_id}")
        Call<Void> updateOrderStatus(@Header("Authorization") String token, @Path(value = "status_id") int status_id, @Field("id") int id);

        /**
         * HizmetSiralama and postSiralama send the same single field, named siralama and filled
         * from the parameter isimler, to different paths.
         */
        @FormUrlEncoded
        @POST("HizmetSiralama")
        Call<Void> HizmetSiralama(@Header("Authorization") String token, @Field("siralama") String isimler);

        @FormUrlEncoded
        @POST("siralama")
        Call<Void> postSiralama(@Header("Authorization") String token, @Field("siralama") String isimler);

        @FormUrlEncoded
        @POST("updateCustomer")
        Call<Void> postUpdateCustomer(@Header("Authorization") String token, @Field("id") int id,
                                     @Field("name") String name,
                                     @Field("tel") String tel,
                                     @Field("tel2") String tel2,
                                     @Field("tel3") String tel3,
                                     @Field("adress") String adress,
                                     @Field("neigh") String neigh,
                                     @Field("state") String state,
                                     @Field("town") String town,
                                     @Field("city") String city,
                                     @Field("note") String note,
                                     @Field("cf6") String cf6
        );

        /**
         * birim is an int and fiyat a Double; both are written as text, and a null fiyat drops the
         * field.
         */
        @FormUrlEncoded
        @POST("postHizmetEkle")
        Call<Void> postHizmetEkle(@Header("Authorization") String token, @Field("name") String name,@Field("code") String code, @Field("birim") int birim, @Field("fiyat") Double fiyat);

        /**
         * Sends the same fields as postHizmetEkle plus the id that identifies which record to
         * change.
         */
        @FormUrlEncoded
        @POST("postHizmetGuncelle")
        Call<Void> postHizmetGuncelle(@Header("Authorization") String token, @Field("id") int id, @Field("name") String name,@Field("code") String code, @Field("birim") int birim, @Field("fiyat") Double fiyat);

        @FormUrlEncoded
        @POST("postHizmetSil")
        Call<Void> postHizmetSil(@Header("Authorization") String token, @Field("id") int id);

        @GET("getGonderilenSMS")
        Call<ArrayList<SMSModel>> getGonderilenSMS(@Header("Authorization") String token);

        /**
         * patron_yetkisi and izinler are sent as plain strings next to the int id.
         */
        @FormUrlEncoded
        @POST("postUserDataByID")
        Call<Void> postUserDataByID(@Header("Authorization") String token, @Field("id") int id , @Field("patron_yetkisi") String patron_yetkisi, @Field("izinler") String izinler);

        @GET("getVideos")
        Call<ArrayList<VideoModel>> getVideos(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("postSifreSMS")
        Call<Void> postSifreSMS(@Field("username") String username);

        @FormUrlEncoded
        @POST("postSifreDegistir")
        Call<Void> postSifreDegistir(@Header("Authorization") String token, @Field("id") int id, @Field("sifre") String sifre);

        /**
         * The Java parameter siparisId is sent under the form name "id"; postDagitimSMSGonder and
         * postTekrarSMS do the same.
         */
        @FormUrlEncoded
        @POST("postSiparisSil")
        Call<Void> postSiparisSil(@Header("Authorization") String token, @Field("id") int siparisId);

        @GET("getSMSAndProgramDetay")
        Call<SMSModel> getSMSAndProgramDetay(@Header("Authorization") String token);

        /**
         * The url argument is put into a single path segment, so any slash in it is
         * percent-encoded.
         */
        @GET("getSMSAndProgramDetay2/{url}")
        Call<SMSModel> getSMSAndProgramDetay2(@Header("Authorization") String token, @Path("url") String url);

        @GET("getSMSData2")
        Call<SMSModel> getSMSData2(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("postTopluSMS")
        Call<Void> postTopluSMS(@Header("Authorization") String token, @Field("icerik") String icerik);

        @FormUrlEncoded
        @POST("DagitimSMSGonder")
        Call<Void> postDagitimSMSGonder(@Header("Authorization") String token, @Field("id") int siparisId);

        @FormUrlEncoded
        @POST("postTekSMS")
        Call<Void> postTekSMS(@Header("Authorization") String token, @Field("tel") String tel, @Field("icerik") String icerik);

        /**
         * Besides the id, telefon and mesaj go in the body under their own names, matching the
         * Java parameters.
         */
        @FormUrlEncoded
        @POST("postTekrarSMS")
        Call<Void> postTekrarSMS(@Header("Authorization") String token, @Field("id") int siparisId, @Field("telefon") String telefon, @Field("mesaj") String mesaj);

        @GET("getBillerData")
        Call<Biller> getBillerData(@Header("Authorization") String token);

        /**
         * The int biller_id fills the path, and the reply is read as a list of Biller.
         */
        @GET("getBillerLanguages/{biller_id}")
        Call<ArrayList<Biller>> getBillerLanguages(@Header("Authorization") String token, @Path("biller_id") int biller_id);

        /**
         * oto_ayar, oto_ayar_gun, oto_dagitim and karakter_sayisi are ints, so unlike the String
         * fields they can never be null and are always sent.
         */
        @FormUrlEncoded
        @POST("postUpBillerData")
        Call<Void> postUpBillerData(@Header("Authorization") String token,
                                           @Field("name") String name,
                                           @Field("tel") String tel,
                                           @Field("sehir") String sehir,
                                           @Field("semt") String semt,
                                           @Field("adres") String adres,
                                           @Field("fatura") String fatura,
                                           @Field("yetkili_tel") String yetkili_tel,
                                           @Field("oto_ayar") int oto_ayar,
                                           @Field("oto_ayar_gun") int oto_ayar_gun,
                                           @Field("oto_dagitim") int oto_dagitim,
                                           @Field("para_birimi") String para_birimi,
                                           @Field("alan_kodu") String alan_kodu,
                                           @Field("karakter_sayisi") int karakter_sayisi,
                                           @Field("sistem_dili") String sistem_dili,
                                           @Field("izinler") String izinler
        );

        /**
         * Returns the stored entry as a Biller; postEditBillerLanguage sends the same fields plus
         * dil_id to choose the entry to change.
         */
        @FormUrlEncoded
        @POST("postAddBillerLanguage")
        Call<Biller> postAddBillerLanguage(@Header("Authorization") String token,
                                               @Field("dil") String dil,
                                               @Field("firma_adi") String firma_adi,
                                               @Field("firma_tel")String firma_tel,
                                               @Field("firma_sehir") String firma_sehir,
                                               @Field("firma_semt") String firma_semt,
                                               @Field("firma_adres") String firma_adres,
                                               @Field("firma_fay") String firma_fay

        );

        /**
         * Only the id is sent; the reply body is ignored because the declared type is Void.
         */
        @FormUrlEncoded
        @POST("postDeleteBillerLanguage")
        Call<Void> postDeleteBillerLanguage(@Header("Authorization") String token,
                                             @Field("id") int id
        );

        @FormUrlEncoded
        @POST("postEditBillerLanguage")
        Call<Biller> postEditBillerLanguage(@Header("Authorization") String token,
                                               @Field("dil_id") int dil_id,
                                               @Field("dil") String dil,
                                               @Field("firma_adi") String firma_adi,
                                               @Field("firma_tel")String firma_tel,
                                               @Field("firma_sehir") String firma_sehir,
                                               @Field("firma_semt") String firma_semt,
                                               @Field("firma_adres") String firma_adres,
                                               @Field("firma_fay") String firma_fay

        );

        /**
         * The Java name drops the "2" of the "postOdemeBildir2" path, and no Authorization header
         * is declared, so the request carries no token.
         */
        @FormUrlEncoded
        @POST("postOdemeBildir2")
        Call<Void> postOdemeBildir(@Field("url") String url,
                                       @Field("firma") String firma,
                                       @Field("adsoyad") String adsoyad,
                                       @Field("tutar") String tutar,
                                       @Field("aciklama") String aciklama,
                                       @Field("kategori") String kategori);

        /**
         * odeme_tipi is a String and fiyat a Double; the parameter named not is sent as the field
         * "not".
         */
        @FormUrlEncoded
        @POST("postOdemeEkle")
        Call<Void> postOdemeEkle(@Header("Authorization") String token, @Field("sale_id") int sale_id, @Field("odeme_tipi") String odeme_tipi, @Field("fiyat") Double fiyat, @Field("not") String not);

        /**
         * Takes no token, unlike getGiderKategori, although both read a list of GiderKategori.
         */
        @GET("getOdemeKategori")
        Call<ArrayList<GiderKategori>> getOdemeKategori();

        @GET("GiderKategori")
        Call<ArrayList<GiderKategori>> getGiderKategori(@Header("Authorization") String token);

        /**
         * The id selects the category and statu is sent as a plain string.
         */
        @FormUrlEncoded
        @POST("postGiderKategoriDegistir")
        Call<Void> postGiderKategoriDegistir(@Header("Authorization") String token, @Field("id") int id, @Field("statu") String statu);

        @FormUrlEncoded
        @POST("postGiderKategoriSil")
        Call<Void> postGiderKategoriSil(@Header("Authorization") String token, @Field("id") int id);

        /**
         * Only statu is sent; no id is sent with it.
         */
        @FormUrlEncoded
        @POST("postGiderKategorisiEkle")
        Call<Void> postGiderKategorisiEkle(@Header("Authorization") String token, @Field("statu") String statu);
    }
}
