/*
 * Dialog fragment offering actions on an image whose URL arrives in its arguments. onCreateDialog
 * builds a list holding a save entry with id 0. onActivityCreated runs after it, derives a file
 * name from the URL, loads the bitmap, tries to decode a QR code from it and, on success, appends
 * an entry with id 1. Tapping an entry saves the bitmap or routes the decoded QR content, and
 * every tap dismisses the dialog. bitmap, qrResult and fileName are shared between the load
 * callback and the click handler, so neither action does anything until the image has loaded.
 */
package cn.sylatec.medtime.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.adapter.PictureHandleAdapter;
import cn.sylatec.medtime.domain.model.PictureHandleBean;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.SaveImageTask;
import cn.sylatec.medtime.util.ToastUtils2;

import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class PictureHandleDialog extends DialogFragment{

    private List<PictureHandleBean> items;
    private PictureHandleAdapter adapter;
    private Bitmap bitmap;
    private Result qrResult;
    /**
     * Part of the URL after the last slash; the save action runs only when both this and bitmap
     * are set.
     */
    private String fileName;
    private static final String DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/dxy/medtime/download";

    /**
     * The URL goes into the arguments bundle, which survives fragment recreation, and is read back
     * in onActivityCreated.
     */
    public static PictureHandleDialog newInstance(String img) {
        Bundle bundle = new Bundle();
        bundle.putString("img", img);
        PictureHandleDialog dialog = new PictureHandleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // applied.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_picture_handle, null);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        items = new ArrayList<>();
        // Save is the first entry; the QR entry is added later by the image callback, and only
        // when decoding succeeds.
        items.add(new PictureHandleBean(0, "保存到手机"));
        adapter = new PictureHandleAdapter(getActivity(), items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Actions are chosen by bean id, not by list position.
                PictureHandleBean bean = (PictureHandleBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    if (bean.id == 0) {
                        // Does nothing silently if the image hasn't loaded yet or the URL gave no
                        // file name.
                        if (!TextUtils.isEmpty(fileName) && bitmap != null) {
                            saveImage(fileName, bitmap);
                        }
                    } else if (bean.id == 1) {
                        if (qrResult != null) {
                            handleQrResult(qrResult);
                        } else {
                            ToastUtils2.showPlainToastMessage(getActivity(),"无法识别二维码");
                        }
                    }
                }
                // Runs after every tap, including taps that triggered no action.
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString("img");
        if (!TextUtils.isEmpty(url)) {
            // Everything after the last slash, e.g. a/b/c.png gives c.png; with no slash,
            // lastIndexOf returns -1 and the whole URL is kept.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // items and adapter already exist here because onCreateDialog runs before
        // onActivityCreated.
        ImageLoader.loadBitmap(this, url, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                bitmap = resource;
                qrResult = decodeQrCode(resource);
                if (qrResult != null) {
                    items.add(new PictureHandleBean(1, "识别二维码"));
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 解析二维码内容并跳转
     */
    private void handleQrResult(Result qrResult) {
        // ResultParser classifies the raw text; only URI results lead to an action, and every
        // other type is ignored silently.
        ParsedResult result = ResultParser.parseResult(qrResult);
        switch (result.getType()) {
            case URI:
                String url = ((URIParsedResult) result).getURI();
                // A URL with the known in-app prefix opens the books route with its last path
                // segment as bookId, e.g. .../detail/42 gives bookId 42. A second known prefix
                // shows a hint toast, and any other URI shows a not-supported toast.
                if (url.startsWith("http://books.example/book/detail/")) {
                    Uri uri = Uri.parse(url);
                    String bookId = uri.getLastPathSegment();
                    RouterHelper.openWithParams(getContext(), "books", RouterHelper.singletonMap("bookId", bookId));
                } else if (url.startsWith("http://weixin.qq.com/r/")) {
                    ToastUtils2.showPlainToastMessage(getActivity(),"请在微信中识别该二维码");
                } else {
                    ToastUtils2.showPlainToastMessage(getActivity(),"暂无法识别该二维码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(String picName, Bitmap bitmap) {
        // Saving is handed to SaveImageTask, which receives only the bitmap and a context.
        new SaveImageTask(bitmap, getContext()).execute();
    }

    /**
     * Copies every ARGB pixel into one int array of width times height entries, e.g. 1000x1000
     * gives 1,000,000 ints of about 4 MB. It wraps them as a luminance source, binarizes them with
     * HybridBinarizer and runs the QR-only reader. Any not-found, checksum or format failure
     * returns null, which keeps the QR entry hidden.
     */
    private Result decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
