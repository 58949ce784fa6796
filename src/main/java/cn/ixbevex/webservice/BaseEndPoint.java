/*
 * Declares the backend's HTTP endpoints as Retrofit methods. BaseAPI.shared().create turns this
 * interface into an implementation whose relative paths resolve against the configured base URL.
 * Every method returns Call<JsonElement>, which callers enqueue with an APICallback. Authenticated
 * methods take the token as a per-call Authorization header, while login, registration and
 * password-reset calls send a map as a JSON body. The overloads of home and getProduct choose the
 * tokened path or the "public/" one by their second parameter.
 */
package cn.ixbevex.webservice;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BaseEndPoint {

    /**
     * Body maps are serialised to JSON objects by the Gson converter, with keys becoming field
     * names.
     */
    @Headers("Accept: application/json")
    @POST("get-otp-code")
    Call<JsonElement> getOTP(@Body Map<String, Object> jsonObject);

    @Headers("Accept: application/json")
    @POST("resend-code")
    Call<JsonElement> ResendOTP(@Body Map<String, Object> jsonObject);

    @Headers("Accept: application/json")
    @POST("register")
    Call<JsonElement> Register(@Body Map<String, Object> jsonObject);

    /**
     * The header value is sent exactly as given; nothing here adds a prefix to it.
     */
    @Headers("Accept: application/json")
    @POST("loadconfig")
    Call<JsonElement> loadConfig(@Header("Authorization") String authHeader);

    @Headers("Accept: application/json")
    @POST("login")
    Call<JsonElement> Login(@Body Map<String, Object> jsonObject);

    @GET("countries")
    @Headers("Accept:application/json")
    Call<JsonElement> getCountry(@Header("Authorization") String token);

    /**
     * The int id is placed in the path segment, so 12 gives "districts/12".
     */
    @GET("districts/{id}")
    @Headers("Accept:application/json")
    Call<JsonElement> getDistricts(@Path("id") int provinceId, @Header("Authorization") String token);

    /**
     * The string is URL-encoded into the path segment.
     */
    @GET("provinces/{id}")
    @Headers("Accept:application/json")
    Call<JsonElement> getProvinces(@Path("id") String nationcode,
                                   @Header("Authorization") String token);

    /**
     * In this multipart call, role and image are prebuilt parts that carry their own names, while
     * each PartMap entry becomes a part named by its key.
     */
    @Multipart
    @Headers("Accept:application/json")
    @POST("open-shop")
    Call<JsonElement> openShop(@Part MultipartBody.Part role,
                               @Part MultipartBody.Part image,
                               @PartMap Map<String, RequestBody> data,
                               @Header("Authorization") String token);

    /**
     * The status is appended as a query parameter, and a null status omits the parameter.
     */
    @GET("shops")
    @Headers("Accept:application/json")
    Call<JsonElement> getRequestSeller(@Query("status") String status,
                                       @Header("Authorization") String token);

    @GET("home")
    @Headers("Accept:application/json")
    Call<JsonElement> home(@Header("Authorization") String token);

    /**
     * Map entries become query parameters, and Retrofit throws if the map holds a null key or
     * value.
     */
    @GET("public/home")
    @Headers("Accept:application/json")
    Call<JsonElement> home(@QueryMap Map<String, Object> data);

    @GET("membership")
    @Headers("Accept:application/json")
    Call<JsonElement> getMembership(@Header("Authorization") String token);

    /**
     * Fills two path segments, so district 3 and level 2 give "shops/get-suppliers/3/2".
     */
    @GET("shops/get-suppliers/{district_id}/{membership_level}")
    @Headers("Accept:application/json")
    Call<JsonElement> getSupplier(@Path("district_id") int districtId,
                                  @Path("membership_level") int membershipLevel,
                                  @Header("Authorization") String token);

    @GET("products")
    @Headers("Accept:application/json")
    Call<JsonElement> getProduct(@Query("page") int page,
                                 @Header("Authorization") String token);

    /**
     * The map is sent as query parameters next to "page".
     */
    @GET("public/products")
    @Headers("Accept:application/json")
    Call<JsonElement> getProduct(@Query("page") int page,
                                 @QueryMap HashMap<String,Object> query);

    /**
     * CategoryDetail calls this with the id taken from its intent extra.
     */
    @GET("categories/products/{category_id}")
    @Headers("Accept:application/json")
    Call<JsonElement> getProductbyCategory(@Path("category_id") int category_id,
                                           @Header("Authorization") String token);

    @GET("orders/get-my-order-list/{status_id}")
    @Headers("Accept:application/json")
    Call<JsonElement> myOrder(@Path("status_id") String status_id,
                              @Header("Authorization") String token);

    @GET("orders/get-shop-order-list/{status_id}")
    @Headers("Accept:application/json")
    Call<JsonElement> myWork(@Path("status_id") String status_id,
                             @Header("Authorization") String token);

    @GET("orders/{order_id}")
    @Headers("Accept:application/json")
    Call<JsonElement> viewProduct(@Path("order_id") int order_id,
                                  @Header("Authorization") String token);

    /**
     * Sends the map as the JSON body and the page as a query parameter on the same POST.
     */
    @Headers("Accept: application/json")
    @POST("products/search")
    Call<JsonElement> searchProduct(@Body Map<String, Object> jsonObject,
                                    @Query("page") int page,
                                    @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("orders/execute-order")
    Call<JsonElement> order(@Body Map<String, Object> jsonObject,
                            @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("forget-password")
    Call<JsonElement> getResetPassword(@Body Map<String, Object> jsonObject);

    @Headers("Accept: application/json")
    @POST("forget-password/get-otp-code")
    Call<JsonElement> getOPTForgetPassword(@Body Map<String, Object> jsonObject);

    @Headers("Accept: application/json")
    @POST("forget-password/verify-otp-code")
    Call<JsonElement> veriftyOTP(@Body Map<String, Object> jsonObject);

    @Headers("Accept: application/json")
    @POST("orders/update-order")
    Call<JsonElement> updateStatus(@Body Map<String, Object> jsonObject,
                                   @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("shops/update")
    Call<JsonElement> updateSellerRequest(@Body Map<String, Object> jsonObject,
                                          @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("orders/accept-order")
    Call<JsonElement> acceptOrder(@Body Map<String, Object> jsonObject,
                                  @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("orders/cancel-order")
    Call<JsonElement> cancelOrder(@Body Map<String, Object> jsonObject,
                                  @Header("Authorization") String token);

    /**
     * Only the header is sent; this POST has no body.
     */
    @Headers("Accept: application/json")
    @POST("logout")
    Call<JsonElement> Logout(@Header("Authorization") String token);


}
