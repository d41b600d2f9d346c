// Stand-in for the app's backend: uploaded files (affixes). uploadFile (multipart field "file") and
// uploadFileFromString (fileName + base64 fileContent) store the file and answer {fileName, affix_id}; the file is
// served back at /affix/file/<id> (StubServer#affixUrl), where the app's image loaders fetch it.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Part;
import com.dormerio.stubserver.StubServer.Req;

import java.util.Base64;

import static com.dormerio.stubserver.StubServer.obj;

final class AffixApi {
    private final Store store;

    private AffixApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        AffixApi a = new AffixApi(s.store);
        s.on("/affix/uploadFile", a::uploadFile);
        s.on("/affix/uploadFileFromString", a::uploadFileFromString);
    }

    private Object uploadFile(Req r) {
        r.me();
        Part p = r.files.get("file");
        if (p == null || p.bytes.length == 0) throw new Fail(40030, "上传文件为空");
        return reply(store.newAffix(p.fileName, p.contentType, p.bytes));
    }

    private Object uploadFileFromString(Req r) {
        r.me();
        String name = r.str("fileName");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.str("fileContent"));
        } catch (IllegalArgumentException e) {
            throw new Fail(40031, "文件内容格式错误");
        }
        return reply(store.newAffix(name.substring(name.lastIndexOf('/') + 1), "image/jpeg", bytes));
    }

    private static Object reply(Store.Affix a) {
        return obj("fileName", a.fileName, "affix_id", String.valueOf(a.affixID));
    }
}
