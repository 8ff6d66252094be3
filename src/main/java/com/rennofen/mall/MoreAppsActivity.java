/*
 * Lists other apps and, when one is tapped, shows a QR code of its download link with a button
 * that opens the link in WebActivity. The list comes from DataCache under "appData" when cached,
 * and from the server otherwise. A server reply is parsed on an AppListThread, which caches the
 * result and passes it to the main-thread handler. ProductAttr fields are reused for app data: id,
 * icon, name, note and download URL are held in specId, specValue, specName, specUnit and
 * specRemark.
 */
package com.rennofen.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.rennofen.mall.adapter.MoreAppAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.ProductAttr;
import com.rennofen.mall.model.ProductAttrList;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback2 {

    private ListView listView;
    private ImageView backImage;
    private ImageView qrCodeImage;
    private Button downloadButton;
    private List<ProductAttr> appList;
    private MoreAppAdapter adapter;
    private DataCache dataCache;
    private AlertDialog qrDialog;
    private LayoutInflater inflater;
    /**
     * Created once per activity and started when the first successful reply arrives.
     */
    private AppListThread loaderThread;

    /**
     * Created during construction on the main thread, so handleMessage runs there. Message 0
     * carries a parsed list, and message 1 reports a parse failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // the list the adapter shows changes on the main thread only
                    appList.addAll((List<ProductAttr>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    ToastUtil.show2(MoreAppsActivity.this,
                            getResources().getString(R.string.systemError));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more_apps);

        dataCache = DataCache.getInstance(this);
        inflater = getLayoutInflater();

        initViews();
        ProductAttrList data = (ProductAttrList) dataCache.getAsObject("appData");
        // While a cached list exists the server is never asked again; a cached list with no
        // entries shows nothing and sends no request.
        if (data != null) {// use cached list
            List<ProductAttr> datas = data.getAttrs();
            if (datas != null && datas.size() > 0) {
                for (ProductAttr it : datas) {
                    appList.add(it);
                }
                adapter.notifyDataSetChanged();
            }
        } else {// no cache: load from server
            requestAppList("https://www.mall.example/api/index.php?act=index&op=shareapp");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_backUpstair:
                finish();
                break;

            default:
                break;
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView_moreApps);
        backImage = (ImageView) findViewById(R.id.imageView_backUpstair);
        appList = new ArrayList<ProductAttr>();
        adapter = new MoreAppAdapter(this, appList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void showQrDialog(String title, final String url) {
        qrDialog = new AlertDialog.Builder(this).create();
        View dialogLayout = inflater.inflate(R.layout.dialog_barcode, null);
        // Zero spacing lets the barcode layout fill the dialog.
        qrDialog.setView(dialogLayout, 0, 0, 0, 0);
        qrDialog.show();

        qrCodeImage = (ImageView) dialogLayout.findViewById(R.id.imageView_barcode);
        downloadButton = (Button) dialogLayout.findViewById(R.id.button_download);
        // This must follow the lookup of the image view, because drawQrCode draws into
        // qrCodeImage.
        drawQrCode(url);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrDialog.dismiss();
                openWebPage(url);
            }
        });
    }

    private void requestAppList(String url) {
        HttpUtil.request(url, this);
    }

    // "code" field of the response, "-1" when it can't be read
    private String getResponseCode(String response) {
        String code = "-1";
        try {
            JSONObject jObj = new JSONObject(response);
            // toString accepts a numeric or a text code alike; for example, 200 becomes "200".
            code = jObj.get("code").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Runs on the worker thread. A missing field in any entry throws, so message 1 is sent and
     * nothing is cached or shown. An empty "datas" array sends no message at all.
     */
    private void parseAppList(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj != null) {
                JSONArray appArray = jObj.getJSONArray("datas");
                if (appArray != null && appArray.length() > 0) {
                    List<ProductAttr> apps = new ArrayList<ProductAttr>();
                    ProductAttr attr;
                    for (int i = 0; i < appArray.length(); i++) {
                        JSONObject appObj = appArray.getJSONObject(i);
                        if (appObj != null) {
                            attr = new ProductAttr();
                            attr.setSpecId(appObj.getString("id"));
                            attr.setSpecValue(appObj.getString("appicon"));
                            attr.setSpecName(appObj.getString("appname"));
                            attr.setSpecUnit(appObj.getString("appnote"));
                            attr.setSpecRemark(appObj.getString("down_android"));
                            apps.add(attr);
                        }
                    }
                    ProductAttrList data = new ProductAttrList();
                    data.setAttrs(apps);
                    // Caching before posting means the next opening of the screen reads the list
                    // without a request.
                    dataCache.put("appData", data);
                    // The new list is handed over to the main thread rather than added to appList
                    // from this thread.
                    handler.obtainMessage(0, apps).sendToTarget();
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes appList directly; entries lacking a name or a download URL open no
        // dialog.
        if (appList != null && appList.size() > 0) {
            ProductAttr attr = appList.get(position);
            if (attr != null) {
                String title = attr.getSpecName();
                String url = attr.getSpecRemark();
                if (title != null && !"".equals(title)
                        && url != null && !"".equals(url)) {
                    showQrDialog(title, url);
                }
            }
        }
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // Parses the response off the main thread
    private class AppListThread extends Thread {
        private String response;

        public AppListThread(String response) {
            this.response = response;
        }

        @Override
        public void run() {
            super.run();
            parseAppList(response);
        }
    }

    @Override
    public void onResponse(String response) {
        // Only a "200" code starts parsing; any other reply is ignored without a message.
        if (getResponseCode(response).equals("200")) {
            if (loaderThread == null) {
                loaderThread = new AppListThread(response);
            }
            loaderThread.start();
        }
    }

    // Draws the logo scaled to a fifth of the width in the middle of the source
    private Bitmap overlayLogo(Bitmap source, Bitmap logo) {
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }
        Bitmap result = null;
        int sw = source.getWidth();
        int sh = source.getHeight();
        int iw = logo.getWidth();
        int ih = logo.getHeight();
        // A zero-sized source leaves result null, so null is returned.
        if (sw != 0 && sh != 0) {
            if (iw == 0 || ih == 0) {
                return source;
            }
            // For a 500-wide code the logo becomes 100 wide; a 320-wide logo gives a scale of
            // 0.3125.
            float iconSize = sw * 1.0f / 5;
            float scale = iconSize / iw;
            result = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0, 0, null);
                // Scaling about the centre keeps the centred logo centred. With sw 500 and iw 320,
                // the logo starts at 90, which maps to 250 + (90 − 250) × 0.3125 = 200, so it
                // spans 200 to 300.
                canvas.scale(scale, scale, sw / 2, sh / 2);
                canvas.drawBitmap(logo, (sw - iw) / 2, (sh - ih) / 2,
                        null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } catch (Exception e) {
                // On failure null is returned, and drawQrCode then leaves the image unchanged.
                result = null;
            }
        }

        return result;
    }

    private void drawQrCode(String url) {
        // A fresh 320×320 bitmap with nothing drawn on it serves as the logo.
        Bitmap logoBmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        try {
            Bitmap qrBitmap = encodeQrCode(url, BarcodeFormat.QR_CODE,
                    logoBmp);
            if (qrBitmap != null) {
                qrCodeImage.setImageBitmap(qrBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the content as a 500×500 matrix with a UTF-8 hint, so non-ASCII text encodes
     * correctly. Dark modules become opaque black and all other pixels stay 0, which is fully
     * transparent. An encoding failure is thrown to the caller.
     */
    public Bitmap encodeQrCode(String content, BarcodeFormat format, Bitmap logo)
            throws WriterException {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(content, format, 500, 500,
                hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // Pixels are stored row by row; for a width of 500, the point x 3, y 2 is
                    // index 1003.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // With no logo the plain code bitmap is returned.
        return logo != null ? overlayLogo(bitmap, logo) : bitmap;
    }
}
