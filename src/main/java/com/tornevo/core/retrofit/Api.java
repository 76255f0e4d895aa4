/*
 * Declares the server's endpoints for Retrofit, relative to RetrofitClient's base URL. Callers
 * pass the header map from LoginManager.getHeaders. The purchase, lead, checksum and PayTM calls
 * post form fields and all answer with PaymentResponse, while the discount call posts a JSON body.
 */
package com.tornevo.core.retrofit;

import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.communication.TestTitleResponse;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The app's REST server. Every call but the PayTM gateway's carries the User-ID and Authorization headers. */
public interface Api {
    @GET("courses")
    Call<List<CourseModel>> getCourses(@HeaderMap Map<String, String> headers);

    /**
     * The int id is written into the path, so 12 gives testseries/12.
     */
    @GET("testseries/{id}")
    Call<TestSeriesModel> getTestSeries(@HeaderMap Map<String, String> headers, @Path("id") int testSeriesId);

    /**
     * Same path prefix as getTestSeries, but this takes the id as a string.
     */
    @GET("testseries/{id}/titles")
    Call<TestTitleResponse> getTestTitles(@HeaderMap Map<String, String> headers, @Path("id") String testSeriesId);

    /** The user's attempts of a test, oldest first. */
    @GET("tests/{id}/attempts")
    Call<List<TestPaperModel>> getTestAttempts(@HeaderMap Map<String, String> headers, @Path("id") String testId);

    /**
     * The request model goes as a JSON body through the Gson converter.
     */
    @POST("discount")
    Call<DiscountModel> discount(@HeaderMap Map<String, String> headers, @Body DiscountRequestModel discountRequestModel);

    /**
     * FormUrlEncoded sends the fields as key=value pairs. amount is the caller's string, such as
     * "49900.0" from SliderTestSeriesActivity.
     */
    @FormUrlEncoded
    @POST("purchase")
    Call<PaymentResponse> postPurchase(@HeaderMap Map<String, String> headers, @Field("userId") int userId, @Field("itemId") int itemId,
                                       @Field("transactionId") String transactionId, @Field("itemType") int itemType, @Field("amount") String amount);

    /**
     * userId is a string here but an int in postPurchase.
     */
    @FormUrlEncoded
    @POST("leads")
    Call<PaymentResponse> insertLeads(@HeaderMap Map<String, String> headers, @Field("userId") String userId, @Field("itemId") int itemId,
                                      @Field("itemType") int itemType, @Field("reason") String reason);

    /**
     * Its answer carries the orderId and checksum fields that paytmTransaction takes.
     */
    @FormUrlEncoded
    @POST("paytm/checksum")
    Call<PaymentResponse> generateChecksum(@HeaderMap Map<String, String> headers, @Field("itemType") int itemType, @Field("itemId") int itemId,
                                           @Field("amount") String amount);

    /** PayTM's gateway. */
    @FormUrlEncoded
    @POST("paytm/transaction")
    Call<PaymentResponse> paytmTransaction(@Field("orderId") int orderId, @Field("amount") String amount, @Field("checksum") String checksum);
}
