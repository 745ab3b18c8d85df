/*
 * Builds and sends one image upload request. uploadImage wraps the file and the device and user
 * fields into multipart parts. createApi then builds a fresh Retrofit client whose base URL
 * depends on the test-environment flag, and returns a Call that has not yet been executed. The
 * OkHttp client runs logging, signing and auth interceptors in that order on every request.
 */
package cn.sylatec.library.jsbridge.upload;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.sylatec.medtime.model.UploadImageResponse;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.interceptor.SignInterceptor;
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadImageClient {
  public static UploadImageApi createApi(Context context) {
    boolean isDevEnv = LoginUtil.isTestEnvironment(context);
    // The test flag from LoginUtil picks the host, and createRetrofit passes either choice through
    // WisdomApi.resolveBaseUrl.
    final String baseUrl = isDevEnv ? "http://i.testhost.example/" : "https://i.mainhost.example/";

    Retrofit retrofit = createRetrofit(context, baseUrl);
    return retrofit.create(UploadImageApi.class);
  }

  public static Retrofit createRetrofit(Context context, String baseUrl) {
    final OkHttpClient.Builder clientBuilder = createHttpClientBuilder(context);

    // Responses are parsed into UploadImageResponse with Gson.
    final Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(WisdomApi.resolveBaseUrl(baseUrl))
        .addConverterFactory(GsonConverterFactory.create())
        .client(clientBuilder.build())
        .build();

    return retrofit;
  }

  private static OkHttpClient.Builder createHttpClientBuilder(Context context) {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    LoginUtil.isTestEnvironment(context);

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    // BASIC logs request and response lines without headers or bodies.
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    clientBuilder.addInterceptor(loggingInterceptor);


    // Interceptors run in the order they are added, so signing sees the request before the auth
    // interceptor does.
    SignInterceptor signInterceptor = new SignInterceptor();
    clientBuilder.addInterceptor(signInterceptor);

    AuthInterceptor authInterceptor = new AuthInterceptor(context);
    clientBuilder.addInterceptor(authInterceptor);

    return clientBuilder;
  }

  /**
   * Creates a new API and client on each call; the returned Call still has to be executed, as
   * UploadImageTask does synchronously.
   */
  public static Call<UploadImageResponse> uploadImage(Context context, String filePath) {
    MultipartBody.Part part = createFilePart("uploadFile", filePath);

    RequestBody deviceId = createTextBody(LoginUtil.getDeviceId(context));
    RequestBody uname = createTextBody(LoginUtil.getUsername(context));
    RequestBody uid = createTextBody(LoginUtil.getUsername(context));
    RequestBody vc = createTextBody(LoginUtil.getVersionCode(context));
    RequestBody vs = createTextBody(LoginUtil.getOsVersion());
    RequestBody hardwareName = createTextBody(LoginUtil.getHardwareName());
    RequestBody source = createTextBody("1");

    Map<String, RequestBody> params = new HashMap<>();
    params.put("ac", deviceId);
    params.put("mc", uname);
    params.put("u", uid);
    params.put("vs", vs);
    params.put("vc", vc);
    params.put("hardName", hardwareName);
    params.put("source", source);

    UploadImageApi api = createApi(context);

    return api.uploadImage(params, part);
  }

  private static RequestBody createTextBody(String value) {
    // Text fields are sent as parts typed multipart/form-data.
    return RequestBody.create(MultipartBody.FORM, value);
  }

  /**
   * @param name The parameter name for this part.
   * @param path Path to local file.
   * @return A {@link MultipartBody.Part} used to transmit files .
   */
  private static MultipartBody.Part createFilePart(String name, String path) {
    File file = new File(path);

    // The part's content type comes from the file extension, and the form field uses the given
    // name with the file's own name as filename.
    RequestBody requestBody = RequestBody.create(MediaType.parse(getMimeType(path)), file);

    MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData(name, file.getName(),
        requestBody);

    return fileToUpload;
  }

  public static String getMimeType(String url) {
    String type;
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    // Example: a path ending .JPG gives extension JPG, lowercased to jpg and mapped to image/jpeg;
    // a path whose extension is unknown or empty falls back to image/png.
    type = mime.getMimeTypeFromExtension(extension.toLowerCase());
    if (TextUtils.isEmpty(type)) {
      type = "image/png";
    }
    return type;
  }
}
