// Stand-in for the shop's backend, written for tests and the start of the app: one API request with
// its query and body parameters merged (form or multipart), tolerant of raw, unencoded text.
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    /** A file sent in a multipart body, under any field name. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One page of a list: items [from, to) and whether more follow. */
    static final class Page {
        final int from;
        final int to;
        final boolean hasMore;

        Page(int from, int to, boolean hasMore) {
            this.from = from;
            this.to = to;
            this.hasMore = hasMore;
        }
    }

    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    /** The logged-in member, set by the router on routes that need one. */
    Model.Member member;

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.parseForm(Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            request.parseMultipart(body, boundary(type));
        } else if (body.length > 0) {
            request.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    /** The value, or "" when absent, empty or the text "null". */
    String get(String name) {
        String value = params.get(name);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    int integer(String name, int fallback) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number the request must carry, else a failure naming the message. */
    double number(String name, String message) {
        try {
            return Double.parseDouble(get(name));
        } catch (NumberFormatException e) {
            throw new Reply.Failure(message);
        }
    }

    /** The page asked for with page (size) and curpage (1-based) over a list of total items. */
    Page page(int total, int defaultSize) {
        int size = Math.max(1, integer("page", defaultSize));
        int current = Math.max(1, integer("curpage", 1));
        int from = Math.min(total, (current - 1) * size);
        int to = Math.min(total, from + size);
        return new Page(from, to, to < total);
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
    }

    /** Percent-decodes UTF-8; a '%' not followed by two hex digits and raw non-ASCII text stay as they are. */
    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(raw, 0, raw.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static String boundary(String contentType) {
        Matcher matcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!matcher.find()) {
            throw new Reply.Failure("multipart boundary missing");
        }
        return matcher.group(1);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            readPart(body, partStart + 2, next - 2);
            start = next;
        }
    }

    private void readPart(byte[] body, int from, int to) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        if (headerEnd < 0 || headerEnd > to) {
            return;
        }
        String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, to));
        Matcher file = DISPOSITION_FILE.matcher(headers);
        Matcher name = DISPOSITION_NAME.matcher(headers);
        if (file.find()) {
            uploads.add(new Upload(file.group(1), content));
        } else if (name.find()) {
            params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
