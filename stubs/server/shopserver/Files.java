// Stand-in for the shop's backend, written for tests and the start of the app: the files under
// /data/ - uploaded pictures as sent, the apk of index/apk_version, and a small generated PNG for
// any other picture path.
package shopserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    /** A file to send: its bytes and content type. */
    static final class Served {
        final byte[] bytes;
        final String type;

        Served(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static final int PICTURE_SIZE = 16;

    private final State state;
    private final Map<String, Served> stored = new HashMap<>();

    Files(State state) {
        this.state = state;
    }

    /** Keeps an uploaded picture under dir with a new name and gives back its path. */
    String store(String dir, Request.Upload upload) {
        String name = upload.fileName;
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String path = dir + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "_"
                + state.newId() + extension;
        stored.put(path, new Served(upload.bytes, typeOf(path)));
        return path;
    }

    /** What lives at the path, or null. */
    Served get(String path) {
        Served upload = stored.get(path);
        if (upload != null) {
            return upload;
        }
        if (path.equals(Content.APK_DIR + state.data.apk.file)) {
            return new Served(apk(), "application/vnd.android.package-archive");
        }
        String type = typeOf(path);
        return type.startsWith("image/") ? new Served(picture(path), "image/png") : null;
    }

    private static String typeOf(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /** A small square PNG whose colour follows from the path, so that each picture looks its own. */
    private static byte[] picture(String path) {
        BufferedImage image = new BufferedImage(PICTURE_SIZE, PICTURE_SIZE, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int y = 0; y < PICTURE_SIZE; y++) {
            for (int x = 0; x < PICTURE_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The apk offered as the newest version: a zip naming that version. */
    private byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry version = new ZipEntry("assets/version.txt");
            version.setTime(0); // the same bytes at each download, whatever the time
            zip.putNextEntry(version);
            zip.write(("version=" + state.data.apk.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
