/*
 * Keeps a single text value in a primary file with a backup copy, both under the app's internal
 * files directory. init must run first: it resolves the static paths from the given names and
 * creates the directory and both files. savePassword writes the value to both files. loadPassword
 * reads the primary, falls back to the backup when the primary is empty, and rewrites both files
 * with whatever it returns. Both methods guard on checkStoragePermission, which requests storage
 * permission and reports whether external storage is mounted.
 */
package main.org.cocos2dx.returngpkeep;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import main.org.cocos2dx.lua.GameBase;

public class PasswordStorage {
    private static  String dirPath = null;
    private static String passwordFilePath = null;
    private static String basePath = null;
    private static String backupFilePath = null;
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Paths are joined by plain concatenation, so each name must carry its own separators. For
     * example, files dir /f, dirName /pw/ and passwordFileName p give /f/pw/p. The backup's parent
     * directory is created separately because backupDirName may differ from dirName.
     */
    public static void init(String dirName, String backupDirName, String passwordFileName, String backupFileName){
        // Called here for its side effect of requesting permission; its result is ignored.
        checkStoragePermission();
        String filesDir = GameBase.getContext().getFilesDir().getAbsolutePath();
        dirPath = filesDir+dirName;
        passwordFilePath = dirPath + passwordFileName;
        backupFilePath = filesDir+backupDirName + backupFileName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            Log.i("sdpath", result + " dir.mkdirs()");
        }

        File password = new File(passwordFilePath);
        if (!password.exists()) {
            try {
                password.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File backup = new File(backupFilePath);
        backup.getParentFile().mkdirs();
        if (!backup.exists()) {
            try {
                backup.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns a random UUID string, independent of the stored files.
     */
    public static String generateUuid(){
        return UUID.randomUUID().toString();
    }

    public static void savePassword(String password){
        // Returns silently when storage is not mounted or init has not run, since dirPath stays
        // null until init.
        if(!checkStoragePermission()||dirPath == null){
            return;
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File output = new File(passwordFilePath);
            if (!output.exists()) {
                try {
                    output.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Truncates and overwrites the file. The string is encoded with the platform default
            // charset, which loadPassword also uses to decode it.
            try (FileOutputStream fileOutputStream = new FileOutputStream(output)) {
                fileOutputStream.write(password.getBytes());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            //备份密码
            File backup = new File(backupFilePath);
            if (!backup.exists()) {
                try {
                    backup.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The same bytes go to the backup so that either file can restore the other. A failure
            // writing the primary does not stop this write.
            try (FileOutputStream fileOutputStream = new FileOutputStream(backup)) {
                fileOutputStream.write(password.getBytes());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.i("savePasswordToSdCard","i am error");
        }
    }

    /**
     * Returns an empty string when storage is not mounted, when both files are empty, or when any
     * step fails. Without init, dirPath is null, and the resulting exception is caught the same
     * way.
     */
    public static String loadPassword(){
        if(!checkStoragePermission()){
            return "";
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // Creates only the last directory level, unlike the mkdirs calls elsewhere.
                dir.mkdir();
            }

            File input = new File(passwordFilePath);
            if (!input.exists()) {
                try {
                    input.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            //恢复备份
            File backup = new File(backupFilePath);
            if (!backup.exists()) {
                try {
                    backup.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            // Reads the whole file in 1024-byte chunks, so values longer than the buffer are kept
            // intact.
            FileInputStream fileInputStream = new FileInputStream(input);
            byte[] buffer = new byte[1024];
            int size;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                while((size = fileInputStream.read(buffer)) != -1){
                    byteArrayOutputStream.write(buffer, 0, size);
                }
            } finally {
                fileInputStream.close();
            }
            byteArrayOutputStream.close();
            byte[] data = byteArrayOutputStream.toByteArray();

            String password = new String(data);


            // An empty primary is what triggers the restore from backup.
            if(password.isEmpty()){
                fileInputStream = new FileInputStream(backup);
                buffer = new byte[1024];
                byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    while((size = fileInputStream.read(buffer)) != -1){
                        byteArrayOutputStream.write(buffer, 0, size);
                    }
                } finally {
                    fileInputStream.close();
                }
                byteArrayOutputStream.close();
                data = byteArrayOutputStream.toByteArray();
                password = new String(data);


                if(!password.isEmpty()){
                    // Rewrites the primary from the backup's value before returning that value.
                    savePassword(password);
                    return new String(data);
                }
            } else {
                // Re-saving a non-empty primary also refreshes the backup with the same value.
                savePassword(password);
                return new String(data);
            }
            return "";
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    //权限部分
    public static boolean checkStoragePermission(){
        //检查权限
        try {
            // Permission is checked against GameBase.currentActivity, so that field must be set
            // before any call.
            int permission = ActivityCompat.checkSelfPermission(GameBase.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(GameBase.currentActivity, storagePermissions, 1);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The return value depends only on whether external storage is mounted, not on the outcome
        // of the permission request.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }
}
