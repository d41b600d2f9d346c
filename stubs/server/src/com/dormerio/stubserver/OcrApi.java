// Stand-in for the recognition service of the OCR client (com.gardanex), which can't be had: the client posts
// {"uid","lang","color","image":base64} to the host setting on the service's paths, and this class reads the picture
// with Debian's tesseract (chi_sim, eng) run as a process. Replies are the client's own shape: {"code":"0",
// "result":text} plus, for the ID card, the fields OCRBean reads (name, gender, people, byear/bmonth/bday, address,
// idnumber, authority, validdate). Codes as OCRBean names them: 3300 body not JSON, 3310 no or bad picture, 3320
// nothing read, 3330 service exception (tesseract can't run; face and handwriting (the handapi calls), which no
// served package does, always answer it, with no result).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Req;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dormerio.stubserver.StubServer.obj;

final class OcrApi {
    static final String OK = "0", BAD_JSON = "3300", BAD_IMAGE = "3310", NOTHING_READ = "3320", SERVICE = "3330";
    private static final String OCR = "/rt/ws/v1/ocr/";
    private static final String DIGITS = "0123456789";

    private OcrApi() {
    }

    static void register(StubServer s) {
        s.service(OCR + "idcard/recg", OcrApi::idCard);
        s.service(OCR + "idcard/cropped/recg", OcrApi::idCard);
        s.service(OCR + "text/recg", r -> text(r, "en".equals(field(r, "lang")) ? "eng"
                : "chnt".equals(field(r, "lang")) ? "chi_tra" : "chi_sim", null));
        for (String kind : new String[]{"number", "bankcard", "bankcard/cropped"}) {
            s.service(OCR + kind + "/recg", r -> text(r, "eng", DIGITS));
        }
        for (String kind : new String[]{"passport", "formula"}) {
            s.service(OCR + kind + "/recg", r -> text(r, "eng", null));
        }
        for (String kind : new String[]{"bcard", "drivercard", "drivercard/cropped", "table/text", "table/json",
                "table/enhancedjson"}) {
            s.service(OCR + kind + "/recg", r -> text(r, "chi_sim", null));
        }
        for (String kind : new String[]{"age", "faceid", "121", "kpl"}) {
            s.service("/rt/ws/v1/face/" + kind + "/recg", r -> reply(SERVICE));
        }
        s.service("/rt/ws/v1/formula/hand/recg", r -> reply(SERVICE));
        // the client reads the handwriting replies as base64 of the JSON
        StubServer.Service hand = r -> Base64.getEncoder()
                .encodeToString(reply(SERVICE).getBytes(StandardCharsets.UTF_8));
        s.service("/rt/ws/v1/hand/single", hand);
        s.service("/rt/ws/v1/hand/line", hand);
    }

    /** Front of a resident ID card: the text read, and its fields where found. */
    private static String idCard(Req r) {
        String text;
        try {
            text = read(r, "chi_sim", null);
        } catch (Refused e) {
            return reply(e.code);
        }
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) lines.add(line.replaceAll("\\s+", ""));
        JsonObject o = obj("code", OK, "result", text);
        StringBuilder address = null;
        for (String line : lines) {
            if (line.startsWith("公民身份号码")) address = null;
            if (address != null) address.append(line);
            put(o, "name", line, "^姓名(.+)");
            put(o, "gender", line, "性别(男|女)");
            put(o, "people", line, "民族(.+)");
            put(o, "authority", line, "^签发机关(.+)");
            put(o, "validdate", line, "^有效期限(.+)");
            Matcher birth = Pattern.compile("出生(\\d{4})年(\\d{1,2})月(\\d{1,2})日").matcher(line);
            if (birth.find()) {
                o.addProperty("byear", birth.group(1));
                o.addProperty("bmonth", birth.group(2));
                o.addProperty("bday", birth.group(3));
            }
            if (line.startsWith("住址")) address = new StringBuilder(line.substring(2));
            if (address != null) o.addProperty("address", address.toString());
            Matcher id = Pattern.compile("\\d{17}[\\dXx]|\\d{15}").matcher(line);
            if (id.find()) o.addProperty("idnumber", id.group().toUpperCase());
        }
        if (!o.has("name") && !o.has("idnumber")) return reply(NOTHING_READ);
        return StubServer.GSON.toJson(o);
    }

    /** A text kind: what tesseract reads, in the client's reply shape (a whitelist parameter limits the characters). */
    private static String text(Req r, String lang, String chars) {
        String whitelist = r.opt("whitelist");
        if (whitelist != null && !whitelist.isEmpty()) chars = whitelist;
        try {
            return StubServer.GSON.toJson(obj("code", OK, "result", read(r, lang, chars)));
        } catch (Refused e) {
            return reply(e.code);
        }
    }

    private static void put(JsonObject o, String name, String line, String regex) {
        Matcher m = Pattern.compile(regex).matcher(line);
        if (!o.has(name) && m.find()) o.addProperty(name, m.group(1));
    }

    private static String reply(String code) {
        return StubServer.GSON.toJson(obj("code", code));
    }

    private static String field(Req r, String name) {
        try {
            JsonObject o = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A refusal of the recognition service, answered as {"code":code}. */
    private static class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code) {
            super(code);
            this.code = code;
        }
    }

    /**
     * The request's picture read by tesseract (page taken as one block of text), blank lines dropped; `chars` (if not
     * null) limits the characters read.
     */
    private static String read(Req r, String lang, String chars) throws Refused {
        try {
            new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(BAD_JSON);
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(field(r, "image"));
            if (ImageIO.read(new ByteArrayInputStream(image)) == null) throw new Refused(BAD_IMAGE);
        } catch (RuntimeException | IOException e) {
            throw new Refused(BAD_IMAGE);
        }
        File file = null;
        try {
            file = File.createTempFile("ocr", ".img");
            Files.write(file.toPath(), image);
            List<String> cmd = new ArrayList<>();
            for (String a : new String[]{"tesseract", file.getPath(), "stdout", "-l", lang, "--psm", "6"}) cmd.add(a);
            if (chars != null) {
                cmd.add("-c");
                cmd.add("tessedit_char_whitelist=" + chars);
            }
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.start();
            byte[] out = StubServer.readAll(p.getInputStream());
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new Refused(SERVICE);
            StringBuilder text = new StringBuilder();
            for (String line : new String(out, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) text.append(text.length() == 0 ? "" : "\n").append(line.trim());
            }
            if (text.length() == 0) throw new Refused(NOTHING_READ);
            System.out.println("[OCR] " + lang + ": " + text.toString().replace("\n", " | "));
            return text.toString();
        } catch (IOException e) {
            throw new Refused(SERVICE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new Refused(SERVICE);
        } finally {
            if (file != null && !file.delete()) file.deleteOnExit();
        }
    }
}
