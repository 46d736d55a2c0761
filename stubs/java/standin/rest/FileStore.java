package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The file store (:7005): GET /&lt;id&gt; gives a stored file, /&lt;id&gt;!thumbN an image scaled to
 * N pixels wide (other files as they are), /&lt;id&gt;!resume the file with Range support for
 * resumed downloads, /&lt;id&gt;!qrcode a PNG QR code of the file's own address (an app detail's
 * qrcode, which the app shows in a web view). Files arrive through the We API's upload, the
 * incident API's forms and the seed.
 */
class FileStore {

    private static final Pattern THUMB = Pattern.compile("(.+)!thumb(\\d+)");
    /** The suffix of a file's QR code picture. */
    static final String QR_CODE = "!qrcode";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    /**
     * Stores the seed's files under their own ids: each has a type and either a text (stored as
     * UTF-8) or an image colour (a small PNG of that colour).
     */
    void seed(JsonArray seedFiles) throws IOException {
        for (JsonElement element : seedFiles) {
            JsonObject file = element.getAsJsonObject();
            byte[] content;
            if (file.has("image")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.decode(file.get("image").getAsString()));
                graphics.fillRect(0, 0, 64, 64);
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                content = out.toByteArray();
            } else {
                content = file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            }
            files.put(file.get("id").getAsString(), new StoredFile(content, file.get("type").getAsString()));
        }
    }

    String put(byte[] content, String contentType) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(content, contentType == null ? "application/octet-stream" : contentType));
        return id;
    }

    void handle(RestStandIn.Call call) throws IOException {
        String name = call.path.substring(1);
        Matcher thumb = THUMB.matcher(name);
        boolean resume = name.endsWith("!resume");
        boolean qrCode = name.endsWith(QR_CODE);
        String id = thumb.matches() ? thumb.group(1) : resume ? name.substring(0, name.length() - "!resume".length())
                : qrCode ? name.substring(0, name.length() - QR_CODE.length()) : name;
        StoredFile file = files.get(id);
        if (file == null || !"GET".equals(call.method())) {
            call.send(404, "text/plain", new byte[0]);
        } else if (thumb.matches()) {
            call.send(200, file.contentType, thumbnail(file.content, Integer.parseInt(thumb.group(2))));
        } else if (qrCode) {
            call.send(200, "image/png", qrCode(Records.FILE_URL + id));
        } else if (resume && call.header("Range") != null) {
            sendRange(call, file);
        } else {
            call.send(200, file.contentType, file.content);
        }
    }

    private static void sendRange(RestStandIn.Call call, StoredFile file) throws IOException {
        Matcher range = RANGE.matcher(call.header("Range"));
        int length = file.content.length;
        int from = range.matches() ? Integer.parseInt(range.group(1)) : 0;
        int to = range.matches() && !range.group(2).isEmpty() ? Math.min(Integer.parseInt(range.group(2)), length - 1) : length - 1;
        if (from >= length) {
            call.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            call.send(416, file.contentType, new byte[0]);
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        call.send(206, file.contentType, Arrays.copyOfRange(file.content, from, to + 1));
    }

    private static byte[] thumbnail(byte[] content, int width) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
        if (image == null || width <= 0 || image.getWidth() <= width) {
            return content;
        }
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", out);
        return out.toByteArray();
    }

    /** A PNG of the text's QR code, black modules on white with the code's quiet zone. */
    private static byte[] qrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static class StoredFile {
        final byte[] content;
        final String contentType;

        StoredFile(byte[] content, String contentType) {
            this.content = content;
            this.contentType = contentType;
        }
    }
}
