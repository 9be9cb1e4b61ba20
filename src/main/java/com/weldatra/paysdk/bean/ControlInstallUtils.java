/*
 * Makes sure a separate payment-control app (payPckName) is installed at an accepted version
 * before payment goes on. checkMCHControlIsCurrent is the entry point. If the app is missing, it
 * copies the bundled APK from assets to external storage on a background thread and opens the
 * system installer. If the version falls outside 5 to 1000, it closes TransparencyActivity and
 * shows a dialog whose action opens the uninstall screen. A shared static ProgressDialog is
 * dismissed on each false return.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlInstallUtils {

    private static final String TAG = "ControlInstallUtils";
    //支付控件要求的最低版本号
    private static final int controlVersionCode = 5;
    //支付控件packagename
    public static final String payPckName = "app.webchat.payments.agree";
    //本地要拷贝的支付控件assets资源名称(不需要后缀)
    private static final String payName = "mchcontrol";
    //支付控件安装包名称(需要后缀)
    private static final String apkName = "mchcontrol.apk";
    //支付控件本地临时文件存放位置
    private static final String CONTROL_INSTALL_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + apkName;

    /**
     * Static and kept across calls; a null argument reuses the dialog from an earlier call.
     */
    private static ProgressDialog dialog;

    /**
     * Returns true only when the app is installed with a version in range, and in that case leaves
     * the dialog showing for the caller. Any false result means the caller must retry later.
     */
    public static boolean checkMCHControlIsCurrent(final Context context, ProgressDialog dialogs) {
        if (dialogs != null){
            dialog = dialogs;
        }
        if (context == null) {
            dismissDialog();
            return false;
        }

        // Installation runs asynchronously, so this returns false at once rather than waiting for
        // it.
        if (!isInstallMCHControl(context)) {
            installMCHControl(context);
            dismissDialog();
            return false;
        }
        if (isReinstallMCHControl(context)) {
            // TransparencyActivity.instance is dereferenced directly, so it must be set before
            // this branch runs.
            TransparencyActivity.instance.closeActivity();
            DialogUtil.mch_alert_msg(context, "提示", "请重新安装支付控件",
                    context.getApplicationContext(), "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system uninstall screen for the control app so a fitting
                            // version can be installed afterwards.
                            uninstall(context);
                        }
                    }).show();
            dismissDialog();
            return false;
        }
        return true;
    }

    /**
     * Copies the asset named payName to CONTROL_INSTALL_PATH, then launches the installer on it.
     * Returns false when the write permission is not yet granted, in which case a request is
     * issued, or on an I/O error.
     */
    public static boolean copyApkFromAssets(Context context) {
        if (!checkAppFilePermission(context))
            return false;

        try {
            MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + payName + ", apk:" + CONTROL_INSTALL_PATH);
            InputStream is = context.getAssets().open(payName);
            File file = new File(CONTROL_INSTALL_PATH);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies up to 1024 bytes at a time until read returns zero or -1 at end of stream.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //通过fileprovider为安装包文件创建Uri
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()
                        + ".fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + CONTROL_INSTALL_PATH),
                        "application/vnd.android.package-archive");
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Returns true only if the permission is already granted. Otherwise it casts context to
     * Activity, requests the permission with request code 1 and returns false; the answer arrives
     * later in that activity's permission callback.
     */
    private static boolean checkAppFilePermission(Context context) { // 如果没有写sd卡权限
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //请求获取权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                return true;
            }
        }catch (IllegalArgumentException e){
        }
        return false;
    }

    //删除APK
    public static void deletePay() {
        // Deletes the temporary APK; does nothing if it is absent.
        File inFile = new File(CONTROL_INSTALL_PATH);
        deleteFile(inFile);
    }

    /**
     * Recurses into directories and deletes the files inside, but leaves the directories
     * themselves in place.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }

    private static boolean isReinstallMCHControl(Context context) {
        try {
            int versionCode = ApkInfo.versionCode(context, payPckName);
            // Accepted range is 5 to 1000 inclusive: version 4 or 1001 means reinstall, 5 means no
            // reinstall. Any exception, such as the package not being found, also means reinstall.
            if (controlVersionCode <= versionCode && versionCode <= 1000) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    private static void installMCHControl(final Context context) {
        // The copy and the startActivity and requestPermissions calls inside it all run on this
        // worker thread.
        new Thread(new Runnable() {
            public void run() {
                copyApkFromAssets(context);
            }
        }).start();
    }

    private static void uninstall(Context con) {
        if (con == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + payPckName));
        con.startActivity(intent);
    }

    private static boolean isInstallMCHControl(Context context) {
        boolean bool = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept its
            // data. A NameNotFoundException leaves the result false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(payPckName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                bool = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bool;
    }

    private static void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
