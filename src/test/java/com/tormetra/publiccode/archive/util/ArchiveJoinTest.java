package com.tormetra.publiccode.archive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArchiveJoinTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] text = "你好, archive".getBytes(StandardCharsets.UTF_8);

    @Test
    public void listsAndExtractsAZipEntry() throws Exception {
        File zip = new File(context.getCacheDir(), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(text);
        }
        assertEquals("a.txt", ZipManager.getInstance().listFiles(context, zip).get(0).getFileName());
        assertFalse(ZipManager.getInstance().isEncrypted(zip.getPath()));

        String out = context.getCacheDir() + "/zipout/";
        String path = ZipManager.getInstance().extractEntry(zip.getPath(), out, "a.txt", "");

        assertEquals(new String(text, StandardCharsets.UTF_8), new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void extractsAnEncryptedZipWithItsPassword() throws Exception {
        File in = new File(context.getCacheDir(), "b.txt");
        Files.write(in.toPath(), text);
        File zip = new File(context.getCacheDir(), "b.zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("pw");
        new ZipFile(zip).addFile(in, parameters);
        assertTrue(ZipManager.getInstance().isEncrypted(zip.getPath()));

        String out = ZipManager.getInstance().extractAll(zip.getPath(), context.getCacheDir() + "/encout", "pw");

        assertEquals(new String(text, StandardCharsets.UTF_8), new String(Files.readAllBytes(new File(out, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void extractsAStoredRarFile() throws Exception {
        File rar = new File(context.getCacheDir(), "a.rar");
        Files.write(rar.toPath(), storedRar("a.txt", text));
        File out = new File(context.getCacheDir(), "rarout");

        assertEquals(out.getPath(), RarManager.getInstance().extractAll(rar.getPath(), out.getPath(), ""));

        assertEquals(new String(text, StandardCharsets.UTF_8), new String(Files.readAllBytes(new File(out, "a.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A RAR 4 archive holding one file stored uncompressed. */
    private static byte[] storedRar(String name, byte[] data) {
        ByteArrayOutputStream rar = new ByteArrayOutputStream();
        rar.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, 7);
        block(rar, ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x73).putShort((short) 0).putShort((short) 13));
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteBuffer file = ByteBuffer.allocate(30 + name.length()).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x74).putShort((short) 0x8000).putShort((short) (32 + name.length()))
                .putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue())
                .putInt(0x00210000).put((byte) 20).put((byte) 0x30).putShort((short) name.length()).putInt(0x20)
                .put(name.getBytes(StandardCharsets.US_ASCII));
        block(rar, file);
        rar.write(data, 0, data.length);
        block(rar, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x7b).putShort((short) 0x4000).putShort((short) 7));
        return rar.toByteArray();
    }

    /** Writes a block header: the CRC16 (low half of the CRC32) of its bytes, then the bytes. */
    private static void block(ByteArrayOutputStream rar, ByteBuffer header) {
        CRC32 crc = new CRC32();
        crc.update(header.array());
        rar.write((int) crc.getValue() & 0xff);
        rar.write((int) (crc.getValue() >> 8) & 0xff);
        rar.write(header.array(), 0, header.array().length);
    }
}
