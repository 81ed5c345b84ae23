package com.telbetra.hct_guide.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telbetra.hct_guide.App;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.widget.LoadingDialog;
import com.telbetra.hct_guide.widget.MobilePopupWindow;
import com.telbetra.hct_guide.widget.PhotoPickListener;
import com.alrofen.playtrip2_guide.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommonUtils {


    /**
     * Toast kept from the last showToast call made with cancel_previous true, so the next
     * showToast or cancelToast can cancel it; null when no toast is tracked.
     */
    private static Toast toast;

    /**
     * Loading dialog reused across showLoading calls from the same Context and hidden by
     * dismissLoading.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Context the current loadingDialog was created with; showLoading compares it by reference to
     * decide whether the dialog must be rebuilt.
     */
    private static Context loadingContext;

    /**
     * Width in pixels of the window manager's default display, read into a fresh DisplayMetrics.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding by adding 0.5 before
     * truncating: 10dp at density 1.5 is 15.0 → 15, and 3dp at density 1.5 is 4.5 → 5.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    /**
     * Shows a non-cancelable single-button dialog built from R.layout.dialog_msg; back presses and
     * outside taps don't close it, so OK is the way out. listener must not be null, because the
     * button calls it directly.
     */
    public static AlertDialog showMessageDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null, false);

        TextView header = (TextView) dialogView.findViewById(R.id.dialog_header);
        header.setText(title);

        TextView content = (TextView) dialogView.findViewById(R.id.dialog_text);
        content.setText(message);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        // The dialog is shown first and its window content is then replaced with the inflated
        // view, so the builder contributes no title or buttons of its own.
        final AlertDialog dialog = dlgBuilder.setCancelable(false).show();

        Window window = dialog.getWindow();
        window.setContentView(dialogView);

        Button ok = (Button) dialogView.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener sees a closed dialog and can
                // open another one.
                dialog.dismiss();
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        return dialog;
    }

    /**
     * Two-button variant over R.layout.dialog_yes_no; a null yes or no label keeps the text
     * defined in the layout. Each button calls the listener with BUTTON_POSITIVE or
     * BUTTON_NEGATIVE and then dismisses, so here the listener runs while the dialog is still
     * showing.
     */
    public static AlertDialog showYesNoDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener, String no, String yes) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null);

        TextView header = (TextView) dialogView.findViewById(R.id.dialog_header);
        header.setText(title);

        TextView content = (TextView) dialogView.findViewById(R.id.dialog_text);
        content.setText(message);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dlgBuilder.setCancelable(false).show();

        Window window = dialog.getWindow();
        window.setContentView(dialogView);

        Button yesBtn = (Button) dialogView.findViewById(R.id.dialog_yes);
        if(yes != null)
             yesBtn.setText(yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });

        Button noBtn = (Button) dialogView.findViewById(R.id.dialog_no);
        if(no != null)
            noBtn.setText(no);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Yes/no dialog that keeps the layout's default button labels.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        return showYesNoDialog(context, title, message, listener, null ,null);
    }

    /**
     * Update prompt whose OK button does not dismiss: the callback receives the dialog and its
     * progress bar, so it can show download progress and close the dialog itself. With forceUpdate
     * the cancel button is hidden, and because the dialog is non-cancelable the user cannot leave
     * it.
     */
    public static AlertDialog showUpdateDialog(Context context, String title, String message, final UpdateDialogCallback callback, boolean forceUpdate) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null, false);

        TextView header = (TextView) dialogView.findViewById(R.id.update_dialog_header);
        header.setText(title);

        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.update_dialog_progressbar);

        TextView content = (TextView) dialogView.findViewById(R.id.update_dialog_text);
        content.setText(message);

        View cancelBtn = dialogView.findViewById(R.id.update_dialog_cancel) ;
        if(forceUpdate) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dlgBuilder.setCancelable(false).show();
        dialog.setContentView(dialogView);


        Window window = dialog.getWindow();
        window.setContentView(dialogView);

        Button ok = (Button) dialogView.findViewById(R.id.update_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDialogAction(dialog, progressBar, DialogInterface.BUTTON_POSITIVE);
            }
        });

        // Cancel dismisses first and reports BUTTON_NEUTRAL, not BUTTON_NEGATIVE, to the callback.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onDialogAction(dialog, progressBar, DialogInterface.BUTTON_NEUTRAL);
            }
        });

        return dialog;
    }




    /**
     * Two decimals with grouping, e.g. 1234.5 → "1,234.50"; the separators follow the default
     * locale.
     */
    public static String formatAmount(double modCount) {
        return new DecimalFormat("#,##0.00").format(modCount);
    }

    /**
     * Role "guideSign" always gives the 签单 label. Any other role, null included, gives 现收 when
     * paymentMethod is 8 and 现付 otherwise; toPaymentKey maps these labels back to role keys.
     */
    public static String getPaymentLabel(int paymentMethod, String role) {
        String paymentLabel;
        if ("guide".equals(role)) {
            paymentLabel = paymentMethod == 8 ? "现收" : "现付";
        } else if ("guideSign".equals(role)) {
            paymentLabel = "签单";
        } else {
            paymentLabel = paymentMethod == 8 ? "现收" : "现付";
        }
        return paymentLabel;
    }

    /**
     * Formats millis as yyyy-MM-dd in the default time zone; a new formatter is made per call
     * because SimpleDateFormat is not thread-safe.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * String concatenation turns null into "null", which nullToEmpty then maps to "", so
     * toSafeString(null) returns "".
     */
    public static String toSafeString(Object val) {
        return nullToEmpty(val + "");
    }

    /**
     * Returns null when the text doesn't begin with a yyyy-MM-dd date; a parsed date is midnight
     * in the default time zone.
     */
    public static Date parseDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date savedDate = null;
        try {
            savedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return savedDate;
    }

    /**
     * Synchronized on the class, like showToast, so a cancel cannot interleave with storing a
     * newly tracked toast.
     */
    public static synchronized void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * A null view is ignored; otherwise the keyboard is hidden for the window the view is attached
     * to.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads versionCode of this app's own package; NameNotFoundException is rethrown unchecked,
     * since the running package is expected to be found.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            throw new RuntimeException(nnfe);
        }
    }

    /**
     * Returns null for a null context; otherwise works like getAppVersionCode but yields
     * versionName.
     */
    public static String getAppVersionName(Context context) {
        try {
            if (context == null) {
                return null;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            throw new RuntimeException(nnfe);
        }
    }

    /**
     * Shows a MobilePopupWindow centered over parent's window with no offset, reporting picks to
     * l.
     */
    public static void showPopup(Context context, View parent, PhotoPickListener l) {
        MobilePopupWindow popup = new MobilePopupWindow(context, l);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Same centered popup, built from mobile and weiXinAccount instead of a pick listener.
     */
    public static void showPopupWithText(Context context, View parent, String mobile, String weiXinAccount) {
        MobilePopupWindow popup = new MobilePopupWindow(context, mobile, weiXinAccount);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Null is false; otherwise the value's toString() is tested, so an Integer 5 and a
     * StringBuilder holding "5" both count.
     */
    public static boolean isNumeric(Object source) {
        return source != null && isNumericString(source.toString());
    }

    // 可带正负号和小数部分的数字
    public static boolean isNumericString(String source) {
        // Accepts "12", "-3.25" and "+.5"; rejects "1.", "1e3", "1,000" and any surrounding
        // spaces.
        return !TextUtils.isEmpty(source) && source.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
    }

    /**
     * True for null, blank text, or the literals "null" and "undefined" after trimming, e.g. "
     * undefined ".
     */
    public static boolean isEmptyValue(String source) {
        return source == null || "".equals(source.trim()) || "null".equals(source.trim()) || "undefined".equals(source.trim());
    }

    /**
     * Null or blank input gives "". The "null" check uses the untrimmed text, so "null" → "" but "
     * null " comes back unchanged. Other text is returned without trimming.
     */
    public static String nullToEmpty(String source) {
        return source == null || TextUtils.isEmpty(source.trim()) || source.equals("null") ? "" : source;
    }

    /**
     * Null or non-numeric input gives 0; numeric input passes through toBigDecimal, so the result
     * carries DecimalUtil's scale-2 conversion.
     */
    public static double toDouble(Object obj) {
        return obj == null || !isNumericString(obj.toString()) ? 0 : (toBigDecimal(obj)).doubleValue();
    }

    /**
     * Non-numeric input becomes zero; numeric input goes to DecimalUtil.toScaledDecimal with scale
     * 2.
     */
    public static BigDecimal toBigDecimal(Object obj) {
        return !isNumeric(obj) ? new BigDecimal(0) : DecimalUtil.toScaledDecimal(obj, 2);
    }

    /**
     * A drawableId of 0 clears all four compound drawables, not just the left one.
     * setCompoundDrawables draws with the drawable's existing bounds, so they are first set to its
     * minimum size; without that the icon would not appear.
     */
    public static void setDrawableLeft(Context context, TextView textView, int drawableId) {
        if (drawableId == 0) {
            textView.setCompoundDrawables(null, null, null, null);
        }
        else {
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Delegates with cancel_previous true, so this toast replaces any tracked one and becomes
     * tracked itself.
     */
    public static void showToast(Context context, String msg, int length) {
        showToast(context, msg, length, true);
    }

    /**
     * @param cancel_previous 本次Toast是否保留，以便下次显示前被取消
     */
    public static synchronized void showToast(Context context, String msg, int length, boolean cancel_previous) {
        // The tracked toast is cancelled whatever the flag says. A false flag only means the new
        // toast is not stored, so a later call cannot cancel it.
        cancelToast();
        if (cancel_previous) {
            toast = Toast.makeText(context, msg, length);
            toast.show();
        }
        else {
            Toast.makeText(context, msg, length).show();
        }
    }

    /**
     * Creates or overwrites filePath. The quality value is ignored for PNG, and the stream is
     * closed in finally even if compress or flush throws.
     */
    public static void saveBitmapAsPng(String filePath, Bitmap bitmap) throws IOException {
        File file = new File(filePath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
        } finally {
            bufferedOutputStream.close();
        }
    }

    /**
     * The stage is checked first. Under waitAudit, the status selects green 确认接单, yellow 提交报账,
     * gray 待审核 or red 未知. The three manager stages share 计调已审, and financialAudit and bossAudit
     * share 财务已审. Any other stage, null included, shows red 未知.
     */
    @SuppressLint("NewApi")
    public static void applyAuditStatusStyle(String auditStatus, String auditStage, Context context, TextView auditView) {
        if ("waitAudit".equals(auditStage)) {
            if ("unConfirm".equals(auditStatus)) {
                auditView.setText("确认接单");
                auditView.setTextColor(context.getResources().getColor(R.color.app_white));
                auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_green));
            }
            else if ("confirm".equals(auditStatus) || "back".equals(auditStatus)) {
                auditView.setText("提交报账");
                auditView.setTextColor(context.getResources().getColor(R.color.app_white));
                auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_yellow));
            }
            else if ("submit".equals(auditStatus)){
                auditView.setText("待审核");
                auditView.setTextColor(context.getResources().getColor(R.color.app_white));
                auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_gray_l));
            }else {
                auditView.setText("未知");
                auditView.setTextColor(context.getResources().getColor(R.color.app_white));
                auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_red));

            }
        }
        else if ("opAudit".equals(auditStage) || "guideManagerAudit".equals(auditStage) || "generalManagerAudit".equals(auditStage)) {
            auditView.setText("计调已审");
            auditView.setTextColor(context.getResources().getColor(R.color.app_red));
            auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_gray_l));
        }
        else if ("financialAudit".equals(auditStage) || "bossAudit".equals(auditStage)) {
            auditView.setText("财务已审");
            auditView.setTextColor(context.getResources().getColor(R.color.app_red));
            auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_gray_l));
        }
        else {
            auditView.setText("未知");
            auditView.setTextColor(context.getResources().getColor(R.color.app_white));
            auditView.setBackground(context.getResources().getDrawable(R.drawable.roundness_background_red));
        }
    }

    /**
     * True when isReimbursable holds and arrange has a nonzero createGuideId; arrange must not be
     * null here.
     */
    public static boolean isGuideCreatable(App app, TripPlan tripPlan, BaseArrange arrange) {
        return isReimbursable(tripPlan, arrange) && arrange.getCreateGuideId() !=0;
    }

    public static boolean isReimbursable(TripPlan tripPlan, BaseArrange arrange) {

        // The trip plan needs audit status waitAudit and reimbursement status confirm or back, the
        // same pair that gets the 提交报账 style in applyAuditStatusStyle; tripPlan must not be null.
        return "waitAudit".equals(tripPlan.getAuditStatus()) && ("confirm".equals(tripPlan.getReimbStatus()) || "back".equals(tripPlan.getReimbStatus()));
    }

    /**
     * Encodes the bitmap as quality-100 JPEG into memory; recycling the bitmap is left to the
     * caller.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Inverse of getPaymentLabel. Payment method 8 accepts 现收 or 签单, and any other method accepts
     * 现付 or 签单; these map to "guide" or "guideSign". Mismatches give "", e.g. (8, "现付") → "".
     */
    public static String toPaymentKey(int payTypeBackend, String payTypeFrontend) {
        String paymentKey = "";
        switch (payTypeBackend){
            case 8:
                if("现收".equals(payTypeFrontend)) {
                    paymentKey = "guide";
                }else if("签单".equals(payTypeFrontend)) {
                    paymentKey = "guideSign";
                }
                break;
            default:
                if ("现付".equals(payTypeFrontend)) {
                    paymentKey = "guide";
                } else if ("签单".equals(payTypeFrontend)) {
                    paymentKey = "guideSign";
                }
                break;
        }
        return paymentKey;
    }

    /**
     * No grouping, e.g. 1234.5 → "1234.50".
     */
    public static String formatDecimal(double val) {
        return new DecimalFormat("##0.00").format(val);
    }

    /**
     * One decimal with grouping, e.g. 1234.56 → "1,234.6".
     */
    public static String formatOneDecimal(double modCount) {
        return new DecimalFormat("#,##0.0").format(modCount);
    }

    /**
     * Same output as formatDate.
     */
    public static String formatDate2(long date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
    }

    /**
     * Divides by 1024 until the value drops below 1 and keeps the previous unit: 512 → "512.0B"
     * (raw double text), 1536 → 1.5 → "1.50KB", 5242880 → "5.00MB". Rounding is half-up to two
     * places. Double.toString supplies the shortest decimal text, so the rounding isn't skewed by
     * the binary expansion.
     */
    public static String formatFileSize(double fileSize) {

        double kiloBtyes = fileSize / 1024;
        if (kiloBtyes < 1) {
            return fileSize + "B";
        }
        double megaBytes = kiloBtyes / 1024;
        if (megaBytes < 1) {
            final BigDecimal decimal = new BigDecimal(Double.toString(kiloBtyes));
            return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaBytes = megaBytes / 1024;
        if (gigaBytes < 1) {
            final BigDecimal decimal = new BigDecimal(Double.toString(megaBytes));
            return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaBytes / 1024;
        if (teraBytes < 1) {
            final BigDecimal decimal = new BigDecimal(Double.toString(gigaBytes));
            return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // The terabyte branch builds the BigDecimal from the exact binary double instead of
        // Double.toString. There is no larger unit, so 2048 TB prints as "2048.00TB".
        final BigDecimal decimal = new BigDecimal(teraBytes);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * One dialog is reused while the same Context keeps calling. A different Context dismisses the
     * old dialog if it is showing and builds a new one with R.style.loadingDialog. Repeated calls
     * while the dialog is showing change nothing.
     */
    public static void showLoading(Context context) {
        if (loadingDialog == null || loadingContext != context) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(context, R.style.loadingDialog);
            loadingContext = context;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; the dialog object is kept for
     * reuse by showLoading.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Null or empty text gives an empty HashMap. Otherwise Gson hands the whole tree to
     * parseJsonToMap, so values come back as String, Map or List, never as numbers or booleans. A
     * top-level value that isn't an object fails in getAsJsonObject.
     */
    public static Map<String, Object> jsonToMap(String jsonValue) {
        Type jsonObjectType = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> returnElement;
        if (!TextUtils.isEmpty(jsonValue)) {
            returnElement = new GsonBuilder().registerTypeAdapter(jsonObjectType, new JsonDeserializer<Map<String, Object>>() {
                @Override
                public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    return parseJsonToMap(json);
                }
            }).create().fromJson(jsonValue.toString(), jsonObjectType);
        }
        else {
            returnElement = new HashMap<String, Object>();
        }
        return returnElement;
    }

    // 数组中只保留对象元素，null 值转为空字符串，其余值转为去空格的字符串
    private static Map<String, Object> parseJsonToMap(JsonElement element) {
        // Example: {"a":1,"b":[{"c":null},2,"x"],"d":{"e":" y "}} → {a="1", b=[{c=""}],
        // d={e="y"}}. A HashMap is used, so the key order of the JSON is not kept.
        JsonObject jsonObject = element.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        Map<String, Object> returnMap = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            JsonElement child = entry.getValue();
            if (child.isJsonArray()) {
                List<Object> objectChildArray = new ArrayList<Object>();
                JsonArray jsonArray = child.getAsJsonArray();
                for (JsonElement element1 : jsonArray) {
                    if (element1.isJsonObject()) {
                        objectChildArray.add(parseJsonToMap(element1));
                    }
                }
                returnMap.put(entry.getKey(), objectChildArray);
            }
            else if (child.isJsonObject()) {
                returnMap.put(entry.getKey(), parseJsonToMap(child));
            }
            else {
                if (!child.isJsonNull()) {
                    returnMap.put(entry.getKey(), child.getAsString().trim());
                }
                else {
                    returnMap.put(entry.getKey(), "");
                }
            }
        }
        return returnMap;
    }

    /**
     * Decodes, rotates and rewrites the file through loadRotatedBitmap, then returns JPEG bytes
     * and recycles the bitmap; returns null when the image cannot be decoded.
     */
    public static byte[] compressImageFile(String imagePath) {
        Bitmap bitmap = loadRotatedBitmap(imagePath);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = CommonUtils.bitmapToJpegBytes(bitmap);
        bitmap.recycle();
        return bytes;
    }

    /**
     * Downsamples to at most 1000px per side, rotates by the EXIF angle, and overwrites filePath
     * with the result as PNG, whatever the original format. An IOException while decoding returns
     * null; one while saving is logged and the rotated bitmap is still returned.
     */
    public static Bitmap loadRotatedBitmap(String filePath) {

        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(filePath);
            if (bitmap == null) {
                return null;
            }
            final Matrix matrix = new Matrix();
            final int rotation = readExifRotation(filePath);
            matrix.reset();
            matrix.postRotate(rotation);
            // Rotating by 90 or 270 degrees swaps the output width and height; filter true smooths
            // the resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            saveBitmapAsPng(filePath, bitmap);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps the EXIF rotate-90/180/270 orientations to degrees. Normal, missing, flipped or
     * transposed orientations, and read errors, all give 0.
     */
    public static int readExifRotation(String filePath) {

        int exifRotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return exifRotation;
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, then the file is opened again
     * because that stream was consumed. A missing file throws FileNotFoundException. An
     * undecodable file leaves outWidth and outHeight at -1, so the loop stops at once and the
     * second decode returns null.
     */
    public static Bitmap decodeSampledBitmap(String filePath) throws IOException {

        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bufferedInputStream, null, options);
        bufferedInputStream.close();
        int size = 0;
        int sampleSize;
        int maxSize = 1000;
        // 取2的幂作为采样率，使宽高都不超过 maxSize
        while (options.outWidth >> size > maxSize || options.outHeight >> size > maxSize) {
            size++;
        }
        bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
        // Example: for 4000×3000, a shift of 1 gives 2000×1500 and a shift of 2 gives 1000×750,
        // with neither side above 1000. So size is 2 and inSampleSize is 4, decoding about
        // 1000×750. A 900×600 image keeps size 0 and a sample of 1.
        sampleSize = (int) Math.pow(2.0D, size);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);
        } finally {
            bufferedInputStream.close();
        }
        return bitmap;
    }

    /**
     * Hex MD5 of the string's UTF-8 bytes. The 16 digest bytes become 32 lowercase hex digits,
     * each byte padded to two, e.g. 0x0a → "0a". string must not be null.
     */
    public static String md5(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("CommonUtils", "NoSuchAlgorithmException caught!");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] hash = messageDigest.digest();

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            }
            else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }

        return hex.toString().toLowerCase(Locale.US);
    }


}
