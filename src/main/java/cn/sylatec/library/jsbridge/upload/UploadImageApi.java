/*
 * Retrofit interface for the private image upload endpoint: one multipart POST that carries text
 * fields from the part map plus a single file part, returning a Call the caller executes.
 */
package cn.sylatec.library.jsbridge.upload;

import cn.sylatec.medtime.model.UploadImageResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UploadImageApi {
  @Multipart
  @POST("snsapi/home/images/private/upload")
  Call<UploadImageResponse> uploadImage(@PartMap Map<String, RequestBody> params,
                                        @Part MultipartBody.Part file);
}
