// Stand-in for the Wi-Fi dashcam device, used for running and testing the app on one machine.
package standin.camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The stand-in's recordings: buffered ones in the folder, marked ones in its "marked" subfolder,
 * each NAME.mp4 with its poster NAME.jpg beside it. Also renders the file pages and draws JPEGs.
 */
final class Recordings {
    static final int PAGE_SIZE = 6;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
    private static final Pattern NAME = Pattern.compile("\\d{4}(-\\d\\d){5}\\.(mp4|jpg)");

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final File buffered, marked;

    Recordings(File folder) {
        buffered = folder;
        marked = new File(folder, "marked");
        marked.mkdirs();
    }

    /** The folder for "sdcard" or "sdcard/marked" (a trailing slash is allowed), otherwise null. */
    private File folder(String dir) {
        return switch (dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir) {
            case "sdcard" -> buffered;
            case "sdcard/marked" -> marked;
            default -> null;
        };
    }

    /**
     * Applies fileAction ("Mark", "Delete" or null) to the selected recordings, then renders the
     * 0-based page of dir, clamped to the last page. Null for an unknown dir.
     */
    synchronized String page(String dir, int page, String fileAction, List<String> selected) {
        File folder = folder(dir);
        if (folder == null)
            return null;
        for (String name : selected) {
            if (!name.endsWith(".mp4") || !NAME.matcher(name).matches())
                continue;
            for (String file : new String[] {name, name.replace(".mp4", ".jpg")}) {
                if ("Mark".equals(fileAction))
                    new File(buffered, file).renameTo(new File(marked, file));
                else if ("Delete".equals(fileAction))
                    new File(folder, file).delete();
            }
        }
        String[] names = folder.list((d, n) -> n.endsWith(".mp4") && NAME.matcher(n).matches());
        Arrays.sort(names, Comparator.reverseOrder());
        int pages = Math.max(1, (names.length + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.max(0, Math.min(page, pages - 1));
        String prefix = folder == marked ? "sdcard/marked/" : "sdcard/";
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>" + prefix + "</title></head><body>\n"
            + "<p>Page <input class=\"pageInput\" value=\"" + (page + 1) + "\"> <span class=\"fileNumberP\">/" + pages + "</span></p>\n");
        for (int i = page * PAGE_SIZE; i < Math.min(names.length, (page + 1) * PAGE_SIZE); i++)
            html.append("<video poster=\"").append(prefix).append(names[i].replace(".mp4", ".jpg")).append("\"><source src=\"/")
                .append(prefix).append(names[i]).append("\" type=\"video/mp4\"></video>\n");
        return html.append("</body></html>\n").toString();
    }

    /** The file for "/sdcard/NAME" or "/sdcard/marked/NAME", a recording or its poster (drawn if missing); otherwise null. */
    synchronized File find(String path) throws IOException {
        int slash = path.lastIndexOf('/');
        File folder = slash > 0 ? folder(path.substring(1, slash)) : null;
        String name = path.substring(slash + 1);
        if (folder == null || !NAME.matcher(name).matches())
            return null;
        File file = new File(folder, name), video = new File(folder, name.replace(".jpg", ".mp4"));
        if (!file.exists() && video.exists())
            drawPoster(video);
        return file.isFile() ? file : null;
    }

    /** Writes a new buffered recording named by its start time, with its poster. */
    synchronized void add(String stamp, long seconds) throws IOException {
        // The .mp4 written here holds one line of placeholder text, not video as the camera
        // records.
        write(buffered, stamp, "placeholder recording, " + seconds + " s\n");
    }

    /** Bytes used by the recordings and posters in both folders. */
    synchronized long usedBytes() {
        long used = 0;
        for (File folder : new File[] {buffered, marked})
            for (File f : folder.listFiles())
                if (f.isFile())
                    used += f.length();
        return used;
    }

    /** Writes count buffered recordings, 3 minutes apart, the newest 3 minutes before now. */
    static void addSamples(File folder, int count) throws IOException {
        folder.mkdirs();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (int i = 1; i <= count; i++)
            write(folder, STAMP.format(now.minusMinutes(3L * i)), "placeholder sample recording\n");
    }

    private static void write(File folder, String stamp, String text) throws IOException {
        File video = new File(folder, stamp + ".mp4");
        Files.writeString(video.toPath(), text);
        drawPoster(video);
    }

    private static void drawPoster(File video) throws IOException {
        String name = video.getName();
        String time = name.substring(0, 10) + " " + name.substring(11, 19).replace('-', ':');
        Files.write(new File(video.getParentFile(), name.replace(".mp4", ".jpg")).toPath(), jpeg(160, 90, new Color(30, 60, 90), time));
    }

    /** A JPEG of the given size with the lines written on it in white. */
    static byte[] jpeg(int width, int height, Color background, String... lines) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, width / 14));
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], width / 20, (i + 1) * height / (lines.length + 1));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
