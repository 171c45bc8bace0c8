/*
 * Reads ZIP archives through zip4j's ZipFile, with entry names decoded as GBK. It lists entries as
 * FileModel rows, tests for encryption, and extracts one entry or all of them. Each method opens a
 * fresh ZipFile and sets the charset before any header is read. A password is applied only when
 * the archive reports encryption. Exceptions are printed and come back as an empty string, false
 * or a partial list. A missing output folder defaults to the system download cache directory, not
 * the archive's folder.
 */
package com.tormetra.publiccode.archive.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormetra.publiccode.archive.format.DateFormatter;
import com.tormetra.publiccode.archive.format.FileFormatter;
import com.tormetra.publiccode.filemanger.bean.FileModel;
import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jUtil;

/**
 * <p>Description:  解压 zip</p>
 */
public class ZipManager {

    private static final ZipManager instance = new ZipManager();

    public static ZipManager getInstance() {
        return instance;
    }

    private ZipManager(){}

    /**
     * Extracts one entry and returns outFolderPath joined with the converted entry name; this path
     * is built here, not read back from the library.
     */
    public String extractEntry(String zipFile,String outFolderPath,String entryPath,String password) {
        if (TextUtils.isEmpty(outFolderPath))
            outFolderPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        String tDestPath = "";
        try {
            ZipFile lZipArchive = new ZipFile(zipFile);
            lZipArchive.setFileNameCharset("GBK");
            if  (lZipArchive.isEncrypted())
                lZipArchive.setPassword(password);
            // Backslashes become "/", which undoes listFiles: that method reports "docs/a.txt" as
            // "docs\a.txt", and the converted name is what zip4j looks up.
            entryPath =  entryPath.replace("\\", "/");
            lZipArchive.extractFile(entryPath, outFolderPath);
            tDestPath = new File(outFolderPath, entryPath).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tDestPath;
    }

    /**
     * A null or empty path returns false without opening anything, and so does any exception.
     */
    public boolean isEncrypted(String zipFile) {
        boolean isEncryp = false;
        if (!TextUtils.isEmpty(zipFile)) {
            try {
                ZipFile lZipArchive = new ZipFile(zipFile);
                lZipArchive.setFileNameCharset("GBK");
                if (lZipArchive.isEncrypted())
                    isEncryp = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isEncryp;
    }

    public List<FileModel> listFiles(Context context, File zipFile) {
        List<FileModel> tFileModelList = new ArrayList<>();
        try {
            ZipFile lZipFile = new ZipFile(zipFile);
            lZipFile.setFileNameCharset("GBK");
            for (FileHeader tSevenZipOverview : (List<FileHeader>) lZipFile.getFileHeaders()) {
                FileModel lFileModel = new FileModel();
                // Only names starting with "." are skipped, so top-level hidden entries go:
                // ".hidden" is dropped while "docs/.hidden" is kept.
                if (tSevenZipOverview.getFileName().startsWith("."))
                    continue;
                // fileDate stays in packed DOS form, and the model receives it that way, unlike
                // the RAR listing, which stores epoch milliseconds; only the shown text is
                // converted.
                int fileDate = tSevenZipOverview.getLastModFileTime();
                Date lastModDate = new Date(Zip4jUtil.dosToJavaTme(fileDate));
                String date = DateFormatter.format(context, lastModDate);
                long fileSize = tSevenZipOverview.getUncompressedSize();
                String showFileSize = FileFormatter.formatSize(fileSize);
                String tFileName,tFilePath;
                // Directory names end in "/", so the last character is cut before separators
                // become backslashes: "docs/img/" gives "docs\img".
                if (tSevenZipOverview.isDirectory()) {
                    tFileName = tSevenZipOverview.getFileName().substring(0,tSevenZipOverview.getFileName().length()-1).replace("/","\\");
                    tFilePath = tSevenZipOverview.getFileName().substring(0,tSevenZipOverview.getFileName().length()-1).replace("/","\\");
                } else {
                    tFileName= tSevenZipOverview.getFileName().replace("/","\\");
                    tFilePath = tSevenZipOverview.getFileName().replace("/","\\");
                }
                String fileType = FileFormatter.getFileType(tFileName);
                lFileModel.setFileName(tFileName);
                lFileModel.setFilePath(tFilePath);
                lFileModel.setFileDate(fileDate);
                lFileModel.setFileDateShow(date);
                lFileModel.setFileSize(fileSize);
                lFileModel.setFileSizeShow(showFileSize);
                lFileModel.setFileType(fileType);
                lFileModel.setDir(tSevenZipOverview.isDirectory());
                lFileModel.setFile(!tSevenZipOverview.isDirectory());
                lFileModel.setFileSelected(false);
                tFileModelList.add(lFileModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tFileModelList;
    }

    public String extractAll(String zipFile, String outFolderPath, String password) {
        if (TextUtils.isEmpty(outFolderPath))
            outFolderPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        String tDestPath = "";
        try {
            ZipFile lZipArchive = new ZipFile(zipFile);
            lZipArchive.setFileNameCharset("GBK");
            if  (lZipArchive.isEncrypted())
                lZipArchive.setPassword(password);
            // Creates the output folder when it is absent, then extracts every entry into it.
            File lDestDir = new File(outFolderPath);
            if (!lDestDir.exists()){
                lDestDir.mkdir();
            }
            lZipArchive.extractAll(outFolderPath);
            tDestPath = outFolderPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tDestPath;
    }
}
