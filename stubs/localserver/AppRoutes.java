/*
 * Answers the app's account and shell requests from the server's Store rather than from a real
 * backend, so nothing here leaves the machine: SMS codes only reach the console, and the update
 * package and the pages are generated text.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Random;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Account and app-shell paths of the server stand-in (part of {@link LocalServer}): login, SMS codes, password
 * and phone changes, update check and the APK, banners, notice, tenure, parent contact book, feedback, and the
 * server's own pictures and pages under /localserver/, and the pages and the picture that the app opens on its own hosts.
 */
final class AppRoutes {

    private static final String COMMON = "/container/api/common/";
    private static final long SMS_MS = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private AppRoutes() {
    }

    static void register(LocalServer server) {
        server.openRoute("/container/auth4app", AppRoutes::login);
        server.openRoute(COMMON + "sendSmsCode", AppRoutes::sendSmsCode);
        server.openRoute(COMMON + "checkSmsCode", AppRoutes::checkSmsCode);
        server.openRoute(COMMON + "resetPwd", AppRoutes::resetPwd);
        server.openRoute(COMMON + "checkAppVersion", AppRoutes::checkAppVersion);
        server.route(COMMON + "bindMobile", AppRoutes::bindMobile);
        server.route(COMMON + "checkPwd", AppRoutes::checkPwd);
        server.route(COMMON + "resetPwdByPwd", AppRoutes::resetPwdByPwd);
        server.route(COMMON + "suggest4Teacher", AppRoutes::suggest);
        server.route(COMMON + "resetPwd4Student", AppRoutes::resetStudentPwd);
        server.route(COMMON + "uploadAvatar", AppRoutes::uploadAvatar);
        server.route(COMMON + "setAvatar", AppRoutes::setAvatar);
        server.route("/api/ParentsAddress", AppRoutes::parentsAddress);
        server.route("/api/common/get_notice", AppRoutes::notice);
        server.route("/mng/other/getCarouselList", AppRoutes::banners);
        server.route("/TeacherReport4M/api/getTenure", AppRoutes::tenure);
        server.openRoute("/localserver/img/*", AppRoutes::image);
        server.openRoute("/localserver/page/*", AppRoutes::page);
        server.openRoute("/localserver/download/*", AppRoutes::apk);
        // the pages and the picture that the app opens on its own hosts
        server.openRoute("/privacy-policy.html", AppRoutes::page);
        server.openRoute("/sjy/privacy-policy.html", AppRoutes::page);
        server.openRoute("/sjy/about.html", AppRoutes::page);
        server.openRoute("/container/mobile/cancellation.jsp", AppRoutes::page);
        server.openRoute("/img/detailx.png", AppRoutes::image);
    }

    // ------------------------------------------------------------------ account

    /** The user JSON that UserManager.parseJson reads (TeacherUserInfo). */
    static JsonObject userJson(Store st, Store.Teacher t, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("id", String.valueOf(t.id));
        o.addProperty("uid", t.uid);
        o.addProperty("name", t.name);
        o.addProperty("account", t.account);
        o.addProperty("phone", t.phone);
        o.addProperty("avatar", t.avatar);
        JsonArray roles = new JsonArray();
        for (String r : t.roles) roles.add(r);
        o.add("roles", roles);
        o.addProperty("roleNames", t.roleNames);
        o.addProperty("roomSubjects", roomSubjects(st, t));
        JsonObject school = new JsonObject();
        school.addProperty("id", String.valueOf(st.school.id));
        school.addProperty("name", st.school.name);
        o.add("school", school);
        return o;
    }

    static String roomSubjects(Store st, Store.Teacher t) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, List<Integer>> e : t.teaching.entrySet()) {
            Store.ClassRoom c = st.classRoom(e.getKey());
            for (int subjectId : e.getValue()) {
                sb.append(sb.length() > 0 ? "," : "").append(c.name).append(' ').append(subjectName(st, subjectId));
            }
        }
        return sb.toString();
    }

    static String subjectName(Store st, int subjectId) {
        for (Store.Exam e : st.exams) {
            for (Store.Subject s : e.subjects) if (s.id == subjectId) return s.name;
        }
        return "";
    }

    private static Object login(Request r) {
        String name = r.param("loginName", "");
        String pwd = r.param("password", "");
        if (name.isEmpty() || pwd.isEmpty()) return Reply.error(100016, "账号密码不能为空");
        Store.Teacher t = r.store().teacherByAccount(name);
        if (t == null || !t.password.equals(pwd)) return Reply.error(100005, "账号或密码错误");
        return userJson(r.store(), t, r.store().issueToken(t));
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Object sendSmsCode(Request r) {
        String phone = r.param("phone");
        if (!validPhone(phone)) return Reply.error(100002, "手机号不合法");
        String usertype = r.param("usertype", "");
        Store.Teacher owner = r.store().teacherByPhone(phone);
        if ("0x01".equals(usertype) && owner == null) {
            return Reply.error(100032, "此手机未绑定账号，请联系管理员重置密码");
        }
        if ("0x04".equals(usertype) && owner != null) {
            return Reply.error(100015, "该手机号已经被绑定");
        }
        Store.SmsCode c = new Store.SmsCode();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + SMS_MS;
        r.store().smsCodes.put(phone, c);
        // No text message is sent: the code only appears on the server's console, which is where
        // it must be read from before checkSmsCode is called.
        System.out.println("[localserver] SMS code for " + phone + ": " + c.code);
        return null;
    }

    private static Object checkSmsCode(Request r) {
        String phone = r.param("phone");
        Store.SmsCode c = r.store().smsCodes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(r.param("code"))) {
            return Reply.error(100001, "验证码错误");
        }
        c.checked = true;
        return null;
    }

    /** True when the phone passed checkSmsCode within the code's lifetime; the code is then used up. */
    private static boolean useCheckedCode(Store st, String phone) {
        Store.SmsCode c = st.smsCodes.get(phone);
        if (c == null || !c.checked || c.expires < System.currentTimeMillis()) return false;
        st.smsCodes.remove(phone);
        return true;
    }

    private static Object resetPwd(Request r) {
        String phone = r.param("phone");
        String pwd = r.param("password", "");
        Store.Teacher t = r.store().teacherByPhone(phone);
        if (t == null) return Reply.error(100032, "此手机未绑定账号，请联系管理员重置密码");
        if (pwd.length() < 6) return Reply.error(100004, "密码信息不符合要求");
        if (!useCheckedCode(r.store(), phone)) return Reply.error(100001, "验证码错误");
        t.password = pwd;
        r.store().dropTokens(t);
        return null;
    }

    private static Object bindMobile(Request r) {
        String phone = r.param("phone");
        Store.Teacher t = r.teacher();
        if (!validPhone(phone)) return Reply.error(100002, "手机号不合法");
        String uid = r.param("uid");
        if (uid != null && !uid.isEmpty() && !uid.equals(t.uid)) return Reply.error(100010, "请求资源不存在");
        Store.Teacher owner = r.store().teacherByPhone(phone);
        if (owner != null && owner != t) return Reply.error(100015, "该手机号已经被绑定");
        if (!useCheckedCode(r.store(), phone)) return Reply.error(100001, "验证码错误");
        t.phone = phone;
        return null;
    }

    private static Object checkPwd(Request r) {
        Store.Teacher t = r.teacher();
        if (!t.password.equals(r.param("password", ""))) return Reply.error(100013, "密码验证失败");
        return null;
    }

    private static Object resetPwdByPwd(Request r) {
        Store.Teacher t = r.teacher();
        String account = r.param("account");
        if (account != null && !account.isEmpty() && !account.equals(t.account)) return Reply.error(100010, "请求资源不存在");
        if (!t.password.equals(r.param("old_password", ""))) return Reply.error(100013, "密码验证失败");
        String pwd = r.param("password", "");
        if (pwd.length() < 6) return Reply.error(100004, "密码信息不符合要求");
        t.password = pwd;
        return null;
    }

    // ------------------------------------------------------------------ app shell

    private static int[] version(String v) {
        String[] parts = (v == null ? "" : v).split("\\.");
        int[] n = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                n[i] = Integer.parseInt(parts[i].replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                n[i] = 0;
            }
        }
        return n;
    }

    static boolean newer(String latest, String current) {
        int[] a = version(latest), b = version(current);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static Object checkAppVersion(Request r) throws Exception {
        Store st = r.store();
        if (!newer(st.latestVersion, r.param("versionNo", ""))) return null;
        JsonObject o = new JsonObject();
        o.addProperty("compulsive", st.latestCompulsive ? 1 : 0);
        o.addProperty("versionUpdateDesc", st.latestDesc);
        o.addProperty("versionDownUrl", r.baseUrl() + "/localserver/download/app-" + st.latestVersion + ".apk");
        o.addProperty("versionNo", st.latestVersion);
        o.addProperty("secretKey", md5(apkBytes(st.latestVersion)));
        return o;
    }

    static byte[] apkBytes(String version) {
        // Not an installable package: it is 300 KB of one repeated text line, so the download and
        // the MD5 that checkAppVersion reports match, but Android cannot install the file.
        byte[] b = new byte[300 * 1024];
        byte[] text = ("local server stand-in package " + version + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) b[i] = text[i % text.length];
        return b;
    }

    static String md5(byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte x : d) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static Object apk(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!name.startsWith("app-") || !name.endsWith(".apk")) return Reply.notFound();
        String v = name.substring(4, name.length() - 4);
        if (!v.equals(r.store().latestVersion)) return Reply.notFound();
        return Reply.bytes(apkBytes(v), "application/vnd.android.package-archive");
    }

    private static Object banners(Request r) {
        String base = r.baseUrl();
        Store.Teacher t = r.teacher();
        JsonArray list = new JsonArray();
        list.add(banner("阅卷指南", base + "/localserver/img/banner/0.png", base + "/localserver/page/guide.html"));
        list.add(banner(r.store().exams.get(0).name, base + "/localserver/img/banner/1.png", base + "/localserver/img/banner/1.png"));
        if (t.isPrincipal()) {
            list.add(banner("学校报告", base + "/localserver/img/banner/2.png", base + "/localserver/page/report.html"));
        }
        return list;
    }

    private static JsonObject banner(String title, String url, String navigateUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("url", url);
        o.addProperty("navigateUrl", navigateUrl);
        return o;
    }

    /** One notice, computed from the teacher's open marking tasks. */
    private static Object notice(Request r) {
        Store.Teacher t = r.teacher();
        int left = 0;
        for (Store.Task task : r.store().tasks) {
            if (task.block.markers.contains(t.id) && MarkingRoutes.canMark(task, t.id, System.currentTimeMillis(), false)) left++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("notice", left > 0
                ? String.format("%s阅卷进行中，您还有%d份试卷待阅。", r.store().exams.get(0).name, left)
                : "暂无待阅试卷。");
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    private static Object tenure(Request r) {
        Store.Teacher t = r.store().teacherByAccount(r.param("account", r.teacher().account));
        if (t == null) return Reply.error(100010, "请求资源不存在");
        JsonObject o = new JsonObject();
        o.addProperty("roleNames", t.roleNames);
        o.addProperty("roomSubjects", roomSubjects(r.store(), t));
        return o;
    }

    private static boolean canSeeClass(Store.Teacher t, int classId) {
        return t.isPrincipal() || t.teaching.containsKey(classId);
    }

    private static Object parentsAddress(Request r) {
        int classId = r.intParam("rid", -1);
        Store.ClassRoom c = r.store().classRoom(classId);
        if (c == null || !canSeeClass(r.teacher(), classId)) return Reply.error(100010, "请求资源不存在");
        JsonArray list = new JsonArray();
        for (Store.Student s : r.store().studentsOfClass(classId)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s.name);
            o.addProperty("is_parent_registered", s.parentRegistered ? 1 : 0);
            o.addProperty("home_mobile", s.parentMobile);
            o.addProperty("system_no", s.systemNo);
            list.add(o);
        }
        return list;
    }

    private static Object resetStudentPwd(Request r) {
        String no = r.param("system_no", "");
        for (Store.Student s : r.store().students) {
            if (s.systemNo.equals(no)) {
                if (!canSeeClass(r.teacher(), s.classId)) return Reply.error(100010, "请求资源不存在");
                s.password = Seed.PASSWORD;
                return null;
            }
        }
        return Reply.error(100010, "请求资源不存在");
    }

    private static Object suggest(Request r) {
        String content = r.param("content", "");
        if (content.trim().isEmpty()) return Reply.error(100016, "反馈内容不能为空");
        r.store().feedback.add(new String[]{r.teacher().account, content, r.param("version", ""), r.param("mobile_info", "")});
        return null;
    }

    private static Object uploadAvatar(Request r) throws Exception {
        String img = r.param("encodeImg", "");
        int comma = img.indexOf(',');
        if (!img.startsWith("data:image") || comma < 0) return Reply.error(100010, "请求资源不存在");
        byte[] data = java.util.Base64.getMimeDecoder().decode(img.substring(comma + 1));
        Store.Teacher t = r.teacher();
        String name = t.id + "-" + md5(data).substring(0, 8) + ".jpg";
        r.store().avatars.put(name, data);
        return r.baseUrl() + "/localserver/img/avatar/" + name;
    }

    private static Object setAvatar(Request r) {
        Store.Teacher t = r.store().teacherByAccount(r.param("account", ""));
        if (t == null || t != r.teacher()) return Reply.error(100010, "请求资源不存在");
        t.avatar = r.param("avatar");
        return null;
    }

    // ------------------------------------------------------------------ pictures and pages

    /**
     * /localserver/img/answer/{studentId}-{subjectId}-{indexList}.png (the scanned page around the block,
     * optionally cropped by x-oss-process=image/crop,x_,y_,w_,h_), /localserver/img/banner/{n}.png,
     * /localserver/img/avatar/{name}, and the official-account picture /img/detailx.png.
     */
    private static Object image(Request r) {
        String rest = r.path.substring(r.path.indexOf("/img/") + "/img/".length());
        Png.Raster raster = null;
        if (rest.startsWith("answer/") && rest.endsWith(".png")) {
            String[] p = rest.substring(7, rest.length() - 4).split("-", 3);
            if (p.length == 3) {
                int studentId = Integer.parseInt(p[0]);
                int subjectId = Integer.parseInt(p[1]);
                boolean composition = false;
                for (Store.Exam e : r.store().exams) {
                    Store.Subject s = r.store().subject(e.id, subjectId);
                    if (s == null) continue;
                    for (Store.Block b : s.blocks) {
                        if (b.indexList.equals(p[2])) composition = "Composition".equals(b.questions.get(0).topicType);
                    }
                }
                raster = Png.page(Png.answer(studentId, subjectId, p[2], composition));
            }
        } else if (rest.startsWith("banner/") && rest.endsWith(".png")) {
            raster = Png.banner(Integer.parseInt(rest.substring(7, rest.length() - 4)));
        } else if (rest.startsWith("avatar/")) {
            byte[] data = r.store().avatars.get(rest.substring(7));
            return data == null ? Reply.notFound() : Reply.bytes(data, "image/jpeg");
        } else if (r.path.equals("/img/detailx.png")) {
            raster = new Png.Raster(430, 430, 0x07c160);
            raster.rect(115, 115, 315, 315, 0xffffff);
        }
        if (raster == null) return Reply.notFound();
        String process = r.param("x-oss-process", "");
        if (process.startsWith("image/crop,")) {
            int x = 0, y = 0, w = raster.w, h = raster.h;
            for (String part : process.substring(11).split(",")) {
                int v = (int) Double.parseDouble(part.substring(2));
                if (part.startsWith("x_")) x = v;
                else if (part.startsWith("y_")) y = v;
                else if (part.startsWith("w_")) w = v;
                else if (part.startsWith("h_")) h = v;
            }
            raster = raster.crop(x, y, w, h);
        }
        return Reply.bytes(raster.encode(), "image/png");
    }

    private static Object page(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String title;
        String body;
        if (name.equals("guide.html")) {
            title = "阅卷指南";
            body = "<p>在“阅卷”页选择科目进入阅卷，打分后提交，系统自动分发下一份试卷。</p>";
        } else if (name.equals("report.html")) {
            title = "学校报告";
            body = "<p>在“报告”页查看" + r.store().school.name + "的考试报告。</p>";
        } else if (name.equals("privacy-policy.html")) {
            title = "隐私政策";
            body = "<p>本隐私政策说明本应用如何收集、使用和保护您的个人信息。</p>";
        } else if (name.equals("about.html")) {
            title = "关于我们";
            body = "<p>本应用：教师在手机上阅卷、查看考试报告。</p>";
        } else if (name.equals("cancellation.jsp")) {
            title = "注销说明";
            body = "<p>注销账号后，账号信息和阅卷记录将被删除且无法恢复。</p>";
        } else {
            return Reply.notFound();
        }
        // Each page carries a single placeholder paragraph, not the full document that the app
        // links to.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }
}
