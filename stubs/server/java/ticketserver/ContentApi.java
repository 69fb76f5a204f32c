// Backend server replacement (a stand-in): articles, home content, config, versions, click counts, feedback.
package ticketserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The groups article, config, version and statistics, upload/feedback, and the GET pages (html/),
 * images (img/) and app packages (files/app/) their answers point at.
 */
public class ContentApi extends Api {

    public ContentApi(Store store) {
        super(store);
    }

    @Override
    public void register(TicketServer server) {
        server.route("/article/index", new Endpoint() {
            public Object handle(Req req) {
                List<Object> notices = new ArrayList<>();
                for (JsonElement a : articles("notice")) {
                    notices.add(str(a, "title"));
                }
                return obj("pictures", current(store.seedArray("pictures")), "htmls",
                        current(store.seedArray("htmls")), "notices", notices);
            }
        });
        server.route("/article/queryPageNotices", new Endpoint() {
            public Object handle(Req req) {
                return articlePage("notice", req);
            }
        });
        server.route("/article/queryPageProtocols", new Endpoint() {
            public Object handle(Req req) {
                return articlePage("protocol", req);
            }
        });
        server.route("/article/queryNoticeDetail", new Endpoint() {
            public Object handle(Req req) {
                JsonElement a = article(req.need("code"));
                if (a == null || !"notice".equals(str(a, "kind"))) {
                    throw fail("公告不存在");
                }
                return notice(a);
            }
        });
        server.route("/article/queryProtocolDetail", new Endpoint() {
            public Object handle(Req req) {
                JsonElement a = article(req.need("code"));
                if (a == null) {
                    throw fail("协议不存在");
                }
                return notice(a);
            }
        });
        server.route("/article/getAboutUsInfo", new Endpoint() {
            public Object handle(Req req) {
                return notice(articles("about").get(0));
            }
        });
        server.route("/config/getAdLayerConfig", new Endpoint() {
            public Object handle(Req req) {
                // 该场景没有广告时 data 为空
                return store.seedObject("advertise").get(req.need("scene"));
            }
        });
        server.route("/config/getConfig", new Endpoint() {
            public Object handle(Req req) {
                String key = req.need("configKey");
                JsonElement value = store.seedObject("configs").get(key);
                if (value == null) {
                    throw fail("配置项不存在：" + key);
                }
                return obj("key", key, "value", value.getAsString());
            }
        });
        server.route("/config/getHomepageImageConfig", new Endpoint() {
            public Object handle(Req req) {
                return obj("configList", store.seedArray("homeIcons"));
            }
        });
        server.route("/config/getOrderListInfos", new Endpoint() {
            public Object handle(Req req) {
                List<JsonElement> list = list(store.seedArray("orderListInfos"));
                Collections.sort(list, new Comparator<JsonElement>() {
                    public int compare(JsonElement a, JsonElement b) {
                        return Integer.parseInt(str(a, "sort")) - Integer.parseInt(str(b, "sort"));
                    }
                });
                return obj("data", list);
            }
        });
        server.route("/config/refundType", new Endpoint() {
            public Object handle(Req req) {
                String rule = store.refundRules.get(req.need("payOrderId"));
                if (rule == null) {
                    throw fail("订单不存在");
                }
                return obj("refundType", rule);
            }
        });
        server.route("/version/getVersionInfo", new Endpoint() {
            public Object handle(Req req) {
                JsonElement v = store.seedObject("versions").get(req.need("type"));
                if (v == null) {
                    throw fail("不支持的客户端类型");
                }
                int client = req.intParam("versionCode", 0);
                int latest = Integer.parseInt(str(v, "versionCode"));
                String upgrade = client >= latest ? "0" : client < Integer.parseInt(str(v, "minVersionCode")) ? "2" : "1";
                String fileName = str(v, "fileName");
                String name = fileName.substring(fileName.lastIndexOf('/') + 1);
                return obj("versionCode", str(v, "versionCode"), "versionNo", str(v, "versionNo"),
                        "size", str(v, "size"), "fileName", fileName, "url", store.baseUrl + "files/app/" + name,
                        "remark", str(v, "remark"), "upgradeType", upgrade);
            }
        });
        server.route("/statistics/getClickCounts", new Endpoint() {
            public Object handle(Req req) {
                String type = req.need("clickType");
                Integer count = store.clicks.get(type);
                store.clicks.put(type, count == null ? 1 : count + 1);
                return obj("clickType", type, "count", store.clicks.get(type));
            }
        });
        server.route("/upload/feedback", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<Req.Upload> files = req.files.get("images");
                if (files == null || files.isEmpty()) {
                    req.need("content");
                }
                String id = store.newId();
                List<String> images = new ArrayList<>();
                if (files != null) {
                    for (Req.Upload file : files) {
                        String name = "feedback_" + id + "_" + images.size() + ".jpg";
                        store.uploads.put(name, file.bytes);
                        images.add(store.baseUrl + "files/upload/" + name);
                    }
                }
                store.feedbacks.add(obj("id", id, "userId", user.userId, "content", req.get("content"),
                        "phone", req.get("phone"), "email", req.get("email"), "images", images,
                        "createTime", Store.time(System.currentTimeMillis())));
                return id;
            }
        });
        server.files("/html/", new FileRoute() {
            public Served serve(String code) {
                JsonElement a = article(code);
                return a == null ? null : html(str(a, "title"), str(a, "content"));
            }
        });
        server.files("/img/", new FileRoute() {
            public Served serve(String name) {
                return new Served("image/png", png(name));
            }
        });
        server.files("/files/app/", new FileRoute() {
            public Served serve(String name) {
                for (JsonElement v : values(store.seedObject("versions"))) {
                    String fileName = str(v, "fileName");
                    if (fileName.endsWith("/" + name) || fileName.equals(name)) {
                        return new Served("application/vnd.android.package-archive",
                                packageBytes(fileName, v.getAsJsonObject().get("size").getAsInt()));
                    }
                }
                return null;
            }
        });
    }

    // 按发布时间倒序
    private List<JsonElement> articles(String kind) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement a : store.seedArray("articles")) {
            if (kind.equals(str(a, "kind"))) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<JsonElement>() {
            public int compare(JsonElement a, JsonElement b) {
                return str(b, "publicAt").compareTo(str(a, "publicAt"));
            }
        });
        return list;
    }

    private JsonElement article(String code) {
        for (JsonElement a : store.seedArray("articles")) {
            if (code.equals(str(a, "code"))) {
                return a;
            }
        }
        return null;
    }

    private Object notice(JsonElement a) {
        return obj("code", str(a, "code"), "title", str(a, "title"), "author", str(a, "author"),
                "publicAt", str(a, "publicAt"), "createdAt", str(a, "createdAt"), "content", str(a, "content"),
                "htmlUrl", store.baseUrl + "html/" + str(a, "code"));
    }

    private Object articlePage(String kind, Req req) {
        List<JsonElement> all = articles(kind);
        List<Object> data = new ArrayList<>();
        for (JsonElement a : page(all, req.intParam("pageNo", 1), req.intParam("pageSize", 10))) {
            data.add(notice(a));
        }
        return obj("recordCount", all.size(), "data", data);
    }

    // 已开始展示的图片
    private static List<JsonElement> current(Iterable<JsonElement> items) {
        String now = Store.time(System.currentTimeMillis());
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            String start = str(e, "startAt");
            if (start == null || start.compareTo(now) <= 0) {
                list.add(e);
            }
        }
        return list;
    }

    private static List<JsonElement> values(JsonObject object) {
        List<JsonElement> list = new ArrayList<>();
        for (String key : object.keySet()) {
            list.add(object.get(key));
        }
        return list;
    }

    // 安装包内容：由文件名决定的固定字节
    private static byte[] packageBytes(String fileName, int size) {
        byte[] bytes = new byte[size];
        // The download is pseudorandom bytes of the version's size, seeded by the fileName's hash,
        // so the same file name always gives the same bytes; it is not an installable Android
        // package, as a real app update download would be.
        new Random(fileName.hashCode()).nextBytes(bytes);
        return bytes;
    }

    // 由名字决定颜色的纯色图片
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Any name gets an image: a 64x64 PNG in a single colour whose hue comes from the name's
        // hash. This route never answers 404, so an image name that does not exist still gets a
        // picture here.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
