/*
 * Replacement of the app's backend, written for this project: the state of the stub server.
 * It is seeded from one data file (seed.json) with what the app reads but cannot create, keeps
 * everything the app posts in memory, and answers each endpoint from that state. JSON field names
 * are those of the app's entities.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	static final String FILES = "http://app.school.example/files/";
	static final int SHARE_PAGE = 10;
	static final int ISSUE_PAGE = 3;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson gson = new Gson();

	// ---- the data, as in seed.json (image fields hold a file name there, a URL after load) ----

	static class Seed {
		List<Teacher> teachers;
		List<Parent> parents;
		List<Klass> classes;
		List<Share> shares;
		List<GrowRecord> growRecords;
		List<Message> messages;
		List<Catalog> catalogs;
		List<Menu> menus;
		List<Word> words;
		List<Apply> applies;
		Version version;
	}

	static class Teacher {
		String id, username, password, real_name, school_id, photo, unread;
		List<String> classes;
	}

	static class Parent {
		String id, name, photo, class_id, unread;
	}

	static class Student {
		String id, name;
	}

	static class Klass {
		String class_id, class_name, school_id, timetable_image;
		List<Student> students;
		List<Day> timetable;
	}

	/** CurriculumsList */
	static class Day {
		String name;
		List<Lesson> curriculums;
	}

	/** CurriculumsModel */
	static class Lesson {
		String time, name, teacher;
	}

	static class Share {
		String id, class_id, user_id, date, message;
		List<String> images = new ArrayList<>();
		List<String> praises = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		String user_id, to, comment;
	}

	static class GrowRecord {
		String id, class_id, date, message;
		List<String> images;
	}

	static class Message {
		String id, user_id, title, memo, state, date;
	}

	static class Catalog {
		String id, title, image;
		List<Issue> issues;
	}

	static class Issue {
		String date;
		List<Article> articles;
	}

	/** catalog3s */
	static class Article {
		String id, title, image, content, url;
	}

	static class Menu {
		String mealNumId, school_id;
		List<Meals> days;
	}

	/** meals: one day of the week */
	static class Meals {
		List<Dish> breakfast, lunch, dinner;
	}

	/** breakfast / lunch / dinner */
	static class Dish {
		String title, content, image;
	}

	static class Word {
		String id, class_id, english, chinese;
	}

	/** QjModel: a student's leave (student_id) or a teacher's own (user_id) */
	static class Apply {
		String id, student_id, user_id, type, start_date, end_date, date, result, memo;
		List<String> images = new ArrayList<>();
	}

	/** AppLicationModel */
	static class Version {
		int versionCode;
		String versionName, url, memo;
	}

	/** 课堂/作业 posts (the app creates them) */
	static class Post {
		String id, class_id, user_id, memo;
		LocalDate day;
		List<String> images = new ArrayList<>();
	}

	private final Seed data;
	private final List<Post> posts = new ArrayList<>();
	/** date/student_id → "am" | "pm" */
	private final Map<String, String> attendance = new HashMap<>();
	/** date/student_id → "0".."5" */
	private final Map<String, String> performance = new HashMap<>();
	private final List<byte[]> uploads = new ArrayList<>();
	private final Set<String> seedImages = new HashSet<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int nextId = 10000;

	/** PostBaiduPushInfo bodies by user_id (for tests). */
	public final Map<String, JsonObject> pushBindings = new ConcurrentHashMap<>();
	/** Feedback entries {user_id, rank_name, memo, date} (for tests). */
	public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());

	private Store(Seed data) {
		this.data = data;
		for (Teacher t : data.teachers) {
			t.photo = url(t.photo);
		}
		for (Parent p : data.parents) {
			p.photo = url(p.photo);
		}
		for (Klass k : data.classes) {
			k.timetable_image = url(k.timetable_image);
			if (k.timetable == null) {
				k.timetable = new ArrayList<>();
			}
		}
		for (Share s : data.shares) {
			urls(s.images);
		}
		for (GrowRecord g : data.growRecords) {
			urls(g.images);
		}
		for (Catalog c : data.catalogs) {
			c.image = url(c.image);
			for (Issue i : c.issues) {
				for (Article a : i.articles) {
					a.image = url(a.image);
					a.url = "http://app.school.example/news/" + a.id + ".html";
				}
			}
		}
		for (Menu m : data.menus) {
			for (Meals day : m.days) {
				for (List<Dish> meal : List.of(day.breakfast, day.lunch, day.dinner)) {
					for (Dish d : meal) {
						d.image = url(d.image);
					}
				}
			}
		}
		for (Apply a : data.applies) {
			urls(a.images);
		}
	}

	public static Store load(File seed) throws IOException {
		String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		return new Store(gson.fromJson(json, Seed.class));
	}

	// ---- account ----

	JsonElement login(String body) {
		JsonObject in = object(body);
		for (Teacher t : data.teachers) {
			if (in != null && t.username.equals(string(in, "username")) && t.password.equals(string(in, "password"))) {
				JsonArray list = new JsonArray();
				list.add(user(t));
				return list;
			}
		}
		return JsonNull.INSTANCE;
	}

	private JsonObject user(Teacher t) {
		JsonArray classes = new JsonArray();
		for (String id : t.classes) {
			classes.add(json("class_id", id, "class_name", klass(id).class_name));
		}
		return json("id", t.id, "rank_name", "teacher", "real_name", t.real_name, "photo", t.photo,
				"school_id", t.school_id, "class_ids", classes);
	}

	String changePassword(String body) {
		JsonObject in = object(body);
		Teacher t = in == null ? null : teacher(string(in, "user_id"));
		if (t == null || !t.password.equals(string(in, "re_password")) || string(in, "password").isEmpty()) {
			return "failed";
		}
		t.password = string(in, "password");
		return "success";
	}

	String postUserLogo(String userId, List<byte[]> files) {
		Teacher t = teacher(userId);
		if (t == null || files.isEmpty()) {
			return "failed";
		}
		t.photo = upload(files.get(files.size() - 1));
		return "success";
	}

	String postBaiduPushInfo(String body) {
		JsonObject in = object(body);
		if (in == null || string(in, "user_id").isEmpty()) {
			return "failed";
		}
		pushBindings.put(string(in, "user_id"), in);
		return "success";
	}

	JsonElement version() {
		return gson.toJsonTree(data.version);
	}

	String feedback(String userId, String rankName, String memo) {
		if (memo.trim().isEmpty()) {
			return "failed";
		}
		feedbacks.add(json("user_id", userId, "rank_name", rankName, "memo", memo, "date", now()));
		return "success";
	}

	// ---- class share ----

	JsonElement getShareInfo(String classId, String userId, String type, String shareId) {
		JsonArray out = new JsonArray();
		if ("single".equals(type)) {
			Share s = share(shareId);
			if (s == null) {
				return JsonNull.INSTANCE;
			}
			out.add(share(s, userId));
			return out;
		}
		List<Share> list = new ArrayList<>();
		for (Share s : data.shares) {
			if (s.class_id.equals(classId)) {
				list.add(s);
			}
		}
		list.sort(Comparator.comparing((Share s) -> s.date).thenComparing(s -> Long.parseLong(s.id)).reversed());
		int from = 0;
		if ("old".equals(type)) {
			from = list.indexOf(share(shareId)) + 1;
			if (from == 0) {
				return out;
			}
		}
		for (int i = from; i < list.size() && i < from + SHARE_PAGE; i++) {
			out.add(share(list.get(i), userId));
		}
		return out;
	}

	/** ShareModel as seen by the viewer */
	private JsonObject share(Share s, String viewer) {
		JsonArray praiseList = new JsonArray();
		for (String id : s.praises) {
			praiseList.add(json("name", name(id)));
		}
		JsonArray commentList = new JsonArray();
		for (Comment c : s.comments) {
			commentList.add(json("send_user_id", c.user_id, "send_user_rank_name", rank(c.user_id),
					"send_user_name", name(c.user_id), "receive_user_name", name(c.to), "comment", c.comment));
		}
		return json("id", s.id, "date", s.date, "praiseState", s.praises.contains(viewer) ? "1" : "0",
				"praiseCnt", String.valueOf(s.praises.size()), "praiseList", praiseList, "commentList", commentList,
				"user_id", s.user_id, "user_name", name(s.user_id), "user_image", photo(s.user_id),
				"message", s.message, "images", images(s.images));
	}

	String deleteShareInfo(String shareId, String userId) {
		Share s = share(shareId);
		if (s == null || !s.user_id.equals(userId)) {
			return "failed";
		}
		data.shares.remove(s);
		return "success";
	}

	String sharePraise(String body) {
		JsonObject in = object(body);
		Share s = in == null ? null : share(string(in, "share_id"));
		String userId = in == null ? "" : string(in, "user_id");
		if (s == null || name(userId).isEmpty()) {
			return "null";
		}
		if ("praise".equals(string(in, "praise_type"))) {
			if (s.praises.contains(userId)) {
				return "401003 ";
			}
			s.praises.add(userId);
			return "success";
		}
		if ("cancle".equals(string(in, "praise_type"))) {
			s.praises.remove(userId);
			return "success";
		}
		return "null";
	}

	String shareComment(String body) {
		JsonObject in = object(body);
		Share s = in == null ? null : share(string(in, "share_id"));
		if (s == null || name(string(in, "user_id")).isEmpty() || string(in, "share_comment").trim().isEmpty()) {
			return "null";
		}
		Comment c = new Comment();
		c.user_id = string(in, "user_id");
		c.to = string(in, "receiverUser_id");
		c.comment = string(in, "share_comment").trim();
		s.comments.add(c);
		return "success";
	}

	String postShareInfo(String classId, String userId, String message, List<byte[]> files) {
		if (klass(classId) == null || name(userId).isEmpty() || (message.trim().isEmpty() && files.isEmpty())) {
			return "failed";
		}
		Share s = new Share();
		s.id = next();
		s.class_id = classId;
		s.user_id = userId;
		s.date = now();
		s.message = message.trim();
		for (byte[] f : files) {
			s.images.add(upload(f));
		}
		data.shares.add(s);
		return "success";
	}

	JsonElement getGrowRecord(String classId) {
		List<GrowRecord> list = new ArrayList<>();
		for (GrowRecord g : data.growRecords) {
			if (g.class_id.equals(classId)) {
				list.add(g);
			}
		}
		list.sort(Comparator.comparing((GrowRecord g) -> g.date).reversed());
		JsonArray out = new JsonArray();
		for (GrowRecord g : list) {
			out.add(json("id", g.id, "date", g.date, "message", g.message, "images", images(g.images)));
		}
		return out;
	}

	// ---- messages and contacts ----

	JsonElement getMessage(String userId) {
		List<Message> list = new ArrayList<>();
		for (Message m : data.messages) {
			if (m.user_id.equals(userId)) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparing((Message m) -> m.date).reversed());
		JsonArray out = new JsonArray();
		for (Message m : list) {
			out.add(json("id", m.id, "title", m.title, "memo", m.memo, "state", m.state, "date", m.date));
		}
		return out;
	}

	String setMessageState(String messageId, String state) {
		Message m = find(data.messages, x -> x.id.equals(messageId));
		if (m == null) {
			return "failed";
		}
		m.state = state.isEmpty() ? "1" : state;
		return "success";
	}

	/** GroupModel: the parents of each class, then the colleagues of the school, each with its unread count */
	JsonElement getComunicationList(String userId) {
		JsonArray out = new JsonArray();
		Teacher t = teacher(userId);
		if (t == null) {
			return out;
		}
		for (String classId : t.classes) {
			JsonArray members = new JsonArray();
			for (Parent p : data.parents) {
				if (p.class_id.equals(classId)) {
					members.add(json("id", p.id, "name", p.name, "image", p.photo, "count", p.unread));
				}
			}
			if (members.size() > 0) {
				out.add(json("groupName", klass(classId).class_name + "家长", "groupList", members));
			}
		}
		JsonArray colleagues = new JsonArray();
		for (Teacher c : data.teachers) {
			if (c != t && c.school_id.equals(t.school_id)) {
				colleagues.add(json("id", c.id, "name", c.real_name, "image", c.photo, "count", c.unread));
			}
		}
		if (colleagues.size() > 0) {
			out.add(json("groupName", "同事", "groupList", colleagues));
		}
		return out;
	}

	// ---- homework (Classroom) ----

	/** ReceiveEducationModel, newest first; date as the app sends it (yyyy-MM-dd) */
	JsonElement classroom(String classId) {
		List<Post> list = new ArrayList<>();
		for (Post p : posts) {
			if (p.class_id.equals(classId)) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparing((Post p) -> p.day).thenComparing(p -> Long.parseLong(p.id)).reversed());
		JsonArray out = new JsonArray();
		for (Post p : list) {
			out.add(json("id", p.id, "date", p.day.toString(), "teacherName", name(p.user_id),
					"teacherLogo", photo(p.user_id), "memo", p.memo, "images", images(p.images)));
		}
		return out;
	}

	/** empty id: a new post for today; else the post id gets the memo, and files sent replace its images */
	String postClassRoom(String classId, String userId, String memo, String id, List<byte[]> files) {
		if (klass(classId) == null || teacher(userId) == null) {
			return "failed";
		}
		Post p;
		if (id.isEmpty()) {
			if (memo.trim().isEmpty() && files.isEmpty()) {
				return "failed";
			}
			p = new Post();
			p.id = next();
			p.class_id = classId;
			p.user_id = userId;
			p.day = LocalDate.now();
			posts.add(p);
		} else {
			p = post(id);
			if (p == null) {
				return "failed";
			}
		}
		p.memo = memo;
		if (!files.isEmpty()) {
			p.images.clear();
		}
		for (byte[] f : files) {
			p.images.add(upload(f));
		}
		return "success";
	}

	String deleteClassRoom(String body) {
		JsonObject in = object(body);
		Post p = in == null ? null : post(string(in, "id"));
		if (p == null) {
			return "failed";
		}
		posts.remove(p);
		return "success";
	}

	// ---- timetable ----

	/** MainCourseModels */
	JsonElement getCurriculums(String classId) {
		Klass k = klass(classId);
		return json("image", k == null ? "" : k.timetable_image,
				"curriculumsList", gson.toJsonTree(k == null ? new ArrayList<Day>() : k.timetable));
	}

	String postCurriculums(String classId, List<byte[]> files) {
		Klass k = klass(classId);
		if (k == null || files.isEmpty()) {
			return "failed";
		}
		k.timetable_image = upload(files.get(files.size() - 1));
		return "success";
	}

	// ---- weekly menu ----

	/** NewFoodModel of the teacher's school: 7 days Monday..Sunday, or none */
	JsonElement food(String userId) {
		Teacher t = teacher(userId);
		Menu m = t == null ? null : find(data.menus, x -> x.school_id.equals(t.school_id));
		if (m == null) {
			return json("mealNumId", "", "meals", new JsonArray());
		}
		return json("mealNumId", m.mealNumId, "meals", gson.toJsonTree(m.days));
	}

	String postFood(String mealNumId, String weekDay, String mealType, String title, String content, List<byte[]> files) {
		Menu menu = find(data.menus, m -> m.mealNumId.equals(mealNumId));
		int day = weekDay.matches("[0-6]") ? Integer.parseInt(weekDay) : -1;
		if (menu == null || day < 0 || title.trim().isEmpty()) {
			return "failed";
		}
		Meals meals = menu.days.get(day);
		List<Dish> meal = "breakfast".equals(mealType) ? meals.breakfast
				: "lunch".equals(mealType) ? meals.lunch : "dinner".equals(mealType) ? meals.dinner : null;
		if (meal == null) {
			return "failed";
		}
		Dish d = new Dish();
		d.title = title.trim();
		d.content = content;
		d.image = files.isEmpty() ? "" : upload(files.get(files.size() - 1));
		meal.add(d);
		return "success";
	}

	// ---- parenting knowledge and news ----

	/** catalog 1: the catalogs; 2: a page of dated issues; 3: one article */
	JsonElement parentingKnowledge(String catalog, String catalogId, String refreshDate) {
		if ("1".equals(catalog)) {
			JsonArray out = new JsonArray();
			for (Catalog c : data.catalogs) {
				out.add(json("id", c.id, "title", c.title, "image", c.image));
			}
			return out;
		}
		Catalog c = find(data.catalogs, x -> x.id.equals(catalogId));
		if ("2".equals(catalog) && c != null) {
			return issues(c, refreshDate);
		}
		if ("3".equals(catalog)) {
			for (Catalog x : data.catalogs) {
				for (Issue i : x.issues) {
					Article a = find(i.articles, y -> y.id.equals(catalogId));
					if (a != null) {
						return gson.toJsonTree(a);
					}
				}
			}
		}
		return JsonNull.INSTANCE;
	}

	/** KnowInfoMessageModel, newest first, older than refreshDate if given; null when none */
	private JsonElement issues(Catalog c, String refreshDate) {
		List<Issue> list = new ArrayList<>();
		for (Issue i : c.issues) {
			if (refreshDate.isEmpty() || i.date.compareTo(refreshDate) < 0) {
				list.add(i);
			}
		}
		list.sort(Comparator.comparing((Issue i) -> i.date).reversed());
		JsonArray out = new JsonArray();
		for (int n = 0; n < list.size() && n < ISSUE_PAGE; n++) {
			out.add(json("date", list.get(n).date, "catalog3s", gson.toJsonTree(list.get(n).articles)));
		}
		return out.size() == 0 ? JsonNull.INSTANCE : out;
	}

	// ---- attendance and daily rating ----

	/** ComunityModel: today's status ("none", "am", "pm") and rating ("" or "0".."5") */
	JsonElement friendList(String classId) {
		JsonArray out = new JsonArray();
		Klass k = klass(classId);
		if (k == null) {
			return out;
		}
		for (Student s : k.students) {
			String status = attendance.get(today(s.id));
			String stars = performance.get(today(s.id));
			out.add(json("id", s.id, "name", s.name, "status", status == null ? "none" : status,
					"performance", stars == null ? "" : stars));
		}
		return out;
	}

	/** the number of students recorded */
	String postAttendance(String type, String body) {
		JsonArray in = array(body);
		if (in == null || !("am".equals(type) || "pm".equals(type))) {
			return "failed";
		}
		int count = 0;
		for (JsonElement e : in) {
			String id = e.isJsonObject() ? string(e.getAsJsonObject(), "student_id") : "";
			if (student(id) != null) {
				attendance.put(today(id), type);
				count++;
			}
		}
		return String.valueOf(count);
	}

	String resetAttendance(String body) {
		JsonArray in = array(body);
		if (in == null) {
			return "failed";
		}
		for (JsonElement e : in) {
			if (e.isJsonObject()) {
				attendance.remove(today(string(e.getAsJsonObject(), "student_id")));
			}
		}
		return "success";
	}

	/** the number of ratings stored ("null" clears a rating) */
	String postPerformance(String body) {
		JsonArray in = array(body);
		if (in == null) {
			return "failed";
		}
		int count = 0;
		for (JsonElement e : in) {
			JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			String id = string(o, "student_id");
			if (student(id) == null) {
				continue;
			}
			try {
				int stars = (int) Double.parseDouble(string(o, "performance"));
				performance.put(today(id), String.valueOf(Math.max(0, Math.min(5, stars))));
				count++;
			} catch (NumberFormatException ex) {
				performance.remove(today(id));
			}
		}
		return String.valueOf(count);
	}

	// ---- English corner ----

	JsonElement words(String classId) {
		JsonArray out = new JsonArray();
		for (Word w : data.words) {
			if (w.class_id.equals(classId)) {
				out.add(json("id", w.id, "english", w.english, "chinese", w.chinese));
			}
		}
		return out;
	}

	String addWord(String classId, String english, String chinese) {
		if (klass(classId) == null || english.trim().isEmpty()) {
			return "failed";
		}
		Word w = new Word();
		w.id = next();
		w.class_id = classId;
		w.english = english.trim();
		w.chinese = chinese.trim();
		data.words.add(w);
		return "success";
	}

	String deleteWord(String id) {
		return data.words.removeIf(w -> w.id.equals(id)) ? "success" : "failed";
	}

	// ---- leave applications ----

	/** the students' applications of the teacher's classes */
	JsonElement getApply(String userId) {
		JsonArray out = new JsonArray();
		Teacher t = teacher(userId);
		if (t == null) {
			return out;
		}
		for (Apply a : newestFirst(data.applies)) {
			Student s = student(a.student_id);
			if (s != null && t.classes.contains(classOf(s.id).class_id)) {
				out.add(apply(a, "", s.name));
			}
		}
		return out;
	}

	/** the teacher's own applications */
	JsonElement getMyApply(String userId) {
		JsonArray out = new JsonArray();
		Teacher t = teacher(userId);
		if (t == null) {
			return out;
		}
		for (Apply a : newestFirst(data.applies)) {
			if (userId.equals(a.user_id)) {
				out.add(apply(a, t.real_name, t.real_name));
			}
		}
		return out;
	}

	private static List<Apply> newestFirst(List<Apply> applies) {
		List<Apply> list = new ArrayList<>(applies);
		list.sort(Comparator.comparing((Apply a) -> a.date).thenComparing(a -> Long.parseLong(a.id)).reversed());
		return list;
	}

	/** QjModel */
	private JsonObject apply(Apply a, String name, String student) {
		return json("id", a.id, "name", name, "student", student, "type", a.type, "start_date", a.start_date,
				"end_date", a.end_date, "date", a.date, "result", a.result, "memo", a.memo, "images", images(a.images));
	}

	String postApply(String userId, String body) {
		JsonObject in = object(body);
		if (teacher(userId) == null || in == null || string(in, "memo").trim().isEmpty()) {
			return "failed";
		}
		Apply a = new Apply();
		a.id = next();
		a.user_id = userId;
		a.type = string(in, "type");
		a.start_date = string(in, "start_date");
		a.end_date = string(in, "end_date");
		a.memo = string(in, "memo").trim();
		a.date = now();
		a.result = "0";
		data.applies.add(a);
		return "success";
	}

	String dealApply(String apply, String id) {
		Apply a = find(data.applies, x -> x.id.equals(id));
		if (a == null || !("1".equals(apply) || "2".equals(apply))) {
			return "failed";
		}
		a.result = apply;
		return "success";
	}

	// ---- files: uploads are n.jpg, seed images are drawn in one colour per name ----

	synchronized byte[] file(String name) throws IOException {
		if (name.matches("\\d+\\.jpg")) {
			int n = Integer.parseInt(name.substring(0, name.indexOf('.')));
			return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
		}
		if (!seedImages.contains(name)) {
			return null;
		}
		byte[] bytes = images.get(name);
		if (bytes == null) {
			BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 160; y++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
			bytes = out.toByteArray();
			images.put(name, bytes);
		}
		return bytes;
	}

	private String upload(byte[] bytes) {
		synchronized (this) {
			uploads.add(bytes);
			return FILES + uploads.size() + ".jpg";
		}
	}

	/** a seed file name → its URL ("" for none) */
	private String url(String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		seedImages.add(name);
		return FILES + name;
	}

	private void urls(List<String> names) {
		for (int i = 0; i < names.size(); i++) {
			names.set(i, url(names.get(i)));
		}
	}

	/** ShareModelImage list */
	private static JsonArray images(List<String> urls) {
		JsonArray out = new JsonArray();
		for (String url : urls) {
			out.add(json("image", url, "bigImage", url));
		}
		return out;
	}

	// ---- lookups ----

	private static <T> T find(List<T> list, Predicate<T> test) {
		for (T item : list) {
			if (test.test(item)) {
				return item;
			}
		}
		return null;
	}

	private Teacher teacher(String id) {
		return find(data.teachers, t -> t.id.equals(id));
	}

	private Parent parent(String id) {
		return find(data.parents, p -> p.id.equals(id));
	}

	private String name(String id) {
		Teacher t = teacher(id);
		Parent p = parent(id);
		return t != null ? t.real_name : p != null ? p.name : "";
	}

	private String photo(String id) {
		Teacher t = teacher(id);
		Parent p = parent(id);
		return t != null ? t.photo : p != null ? p.photo : "";
	}

	private String rank(String id) {
		return teacher(id) != null ? "teacher" : parent(id) != null ? "parent" : "";
	}

	private Klass klass(String id) {
		return find(data.classes, k -> k.class_id.equals(id));
	}

	private Student student(String id) {
		Klass k = classOf(id);
		return k == null ? null : find(k.students, s -> s.id.equals(id));
	}

	private Klass classOf(String studentId) {
		return find(data.classes, k -> find(k.students, s -> s.id.equals(studentId)) != null);
	}

	private Share share(String id) {
		return find(data.shares, s -> s.id.equals(id));
	}

	private Post post(String id) {
		return find(posts, p -> p.id.equals(id));
	}

	// ---- helpers ----

	private String next() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String today(String studentId) {
		return LocalDate.now() + "/" + studentId;
	}

	private static JsonObject object(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonArray array(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonArray() ? e.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** a string member, "" when missing or null */
	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** a JSON object from key/value pairs; null values become "" */
	private static JsonObject json(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof JsonElement) {
				o.add((String) pairs[i], (JsonElement) value);
			} else {
				o.addProperty((String) pairs[i], value == null ? "" : value.toString());
			}
		}
		return o;
	}
}
