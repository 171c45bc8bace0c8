/*
 * Lists and extracts RAR archives through the junrar library, turning each archive entry's header
 * into a FileModel for display or writing its contents to disk. Each public method opens its own
 * Archive, reads the entry headers, and closes the archive in a finally block, so calls share no
 * open state. Errors are printed and never thrown: callers get an empty string, false, or a
 * possibly partial list. All entry names are taken from the Unicode name when the header has one,
 * otherwise from the plain name, and are trimmed.
 */
package com.tormetra.publiccode.archive.util;

import android.content.Context;
import android.text.TextUtils;

import com.tormetra.publiccode.archive.format.DateFormatter;
import com.tormetra.publiccode.archive.format.FileFormatter;
import com.tormetra.publiccode.filemanger.bean.FileModel;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.Archive;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Description:  解压 rar</p>
 */
public class RarManager {

    /**
     * Created eagerly and held for the app's lifetime; with the private constructor below this is
     * the only instance.
     */
    private static final RarManager instance = new RarManager();

    public static RarManager getInstance() {
        return instance;
    }

    private RarManager(){}

    /**
     * Writes every entry whose trimmed name ends with entryPath to outFolderPath/entryPath and
     * returns that file's path, or "" when nothing matched or any step failed. Because matching is
     * by suffix, entryPath "b.txt" matches both "dir/b.txt" and "ab.txt", and a later match
     * overwrites an earlier one.
     */
    public String extractEntry(File rarFile,String outFolderPath,String entryPath,String password) {
        // A null or empty target folder falls back to the folder holding the archive.
        if (TextUtils.isEmpty(outFolderPath))
            outFolderPath = rarFile.getParentFile().getPath();
        String tDestPath = "";
        FileOutputStream os = null;
        Archive lZipArchive = null;
        try {
            lZipArchive = new Archive(rarFile, password);
            List<FileHeader> lFileHeaderList = lZipArchive.getFileHeaders();
            for (FileHeader fileHeader : lFileHeaderList) {
                String fileName = fileHeader.isUnicode() ?
                        fileHeader.getFileNameW().trim() :
                        fileHeader.getFileNameString().trim();
                if (fileName.endsWith(entryPath)) {
                    File lFile = new File(outFolderPath,entryPath);
                    // Any file already at the target is replaced rather than appended to.
                    if(lFile.exists()){
                        lFile.delete();
                    }
                    lFile.createNewFile();
                    os = new FileOutputStream(lFile);
                    lZipArchive.extractFile(fileHeader,os);
                    os.flush();
                    tDestPath = lFile.getPath();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (lZipArchive != null) {
                    lZipArchive.close();
                }
                if(os != null){
                    os.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return tDestPath;
    }

    /**
     * Opens the archive without a password and asks junrar for the encryption flag; if opening
     * fails, the method also returns false.
     */
    public boolean isEncrypted(File rarFile) {
        boolean isEncryp = false;
        Archive lZipArchive = null;
        try {
            lZipArchive = new Archive(rarFile);
            isEncryp = lZipArchive.isEncrypted();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally{
            try {
                if(lZipArchive != null){
                    lZipArchive.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isEncryp;
    }

    /**
     * Builds one unselected FileModel per header, in header order. The path stored is the entry's
     * name inside the archive, not a location on disk. If an exception stops the loop, the models
     * added so far are still returned.
     */
    public List<FileModel> listFiles(Context context, File rarFile) {
        List<FileModel> tFileModelList = new ArrayList<>();
        Archive lZipFile = null;
        try {
            // The empty password means headers are read as for an unprotected archive.
            lZipFile = new Archive(rarFile, "");
            List<FileHeader> lFileHeaders = lZipFile.getFileHeaders();
            for (FileHeader tFileHeader : lFileHeaders) {
                FileModel lFileModel = new FileModel();
                String fileName = tFileHeader.isUnicode() ?
                        tFileHeader.getFileNameW().trim() :
                        tFileHeader.getFileNameString().trim();
                Date lastModDate = tFileHeader.getMTime();
                // The raw millisecond time is stored for sorting, and a formatted copy is stored
                // for display.
                long fileDate = lastModDate.getTime();
                String date = DateFormatter.format(context, new Date(fileDate));
                long fileSize = tFileHeader.getFullUnpackSize();
                String showFileSize = FileFormatter.formatSize(fileSize);
                String fileType = FileFormatter.getFileType(fileName);
                lFileModel.setFileName(fileName);
                lFileModel.setFilePath(fileName);
                lFileModel.setFileDate(fileDate);
                lFileModel.setFileDateShow(date);
                lFileModel.setFileSize(fileSize);
                lFileModel.setFileSizeShow(showFileSize);
                lFileModel.setFileType(fileType);
                lFileModel.setDir(tFileHeader.isDirectory());
                lFileModel.setFile(!tFileHeader.isDirectory());
                lFileModel.setFileSelected(false);
                tFileModelList.add(lFileModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if(lZipFile != null){
                    lZipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tFileModelList;
    }

    /**
     * Extracts every entry under outFolderPath and returns that folder, or "" if any entry or the
     * final close failed.
     */
    public String extractAll(String rarFile, String outFolderPath, String password) {
        String tDestPath = "";
        File lRarFile = new File(rarFile);
        if (TextUtils.isEmpty(outFolderPath))
            outFolderPath = lRarFile.getParentFile().getPath();
        Archive lZipArchive = null;
        FileOutputStream os = null;
        try {
            lZipArchive = new Archive(lRarFile, password);
            List<FileHeader> lFileHeaderList = lZipArchive.getFileHeaders();
            for (FileHeader tFileHeader : lFileHeaderList) {
                String fileName = tFileHeader.isUnicode() ?
                        tFileHeader.getFileNameW().trim() :
                        tFileHeader.getFileNameString().trim();
                // Backslashes become slashes so that an entry named "a\b.txt" lands in
                // outFolder/a/b.txt.
                File lFile = new File(outFolderPath + "/" +
                        fileName.replace("\\","/"));
                String lOutCanonical = new File(outFolderPath).getCanonicalPath();
                // Entries whose canonical path is not strictly inside the output folder are
                // skipped, for example "../x.txt". Appending the separator keeps a sibling such as
                // "out2" from passing as "out".
                if (!lFile.getCanonicalPath().startsWith(lOutCanonical + File.separator)) {
                    continue;
                }
                // Directory entries only create folders and write no file.
                if (tFileHeader.isDirectory()) {
                    lFile.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list files without separate
                // directory entries.
                if (!lFile.getParentFile().exists()) {
                    lFile.getParentFile().mkdirs();
                }
                lFile.createNewFile();
                os = new FileOutputStream(lFile);
                lZipArchive.extractFile(tFileHeader,os);
                os.flush();
                // 每个文件写完即关闭，避免句柄泄漏
                os.close();
            }
            // Reached only after every entry was handled, so a failure part way leaves the result
            // "".
            tDestPath = outFolderPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(os != null){
                    os.close();
                }
                if (lZipArchive != null) {
                    lZipArchive.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // A failure while closing also marks the whole extraction as failed.
                tDestPath = "";
            }
        }
        return tDestPath;
    }
}
