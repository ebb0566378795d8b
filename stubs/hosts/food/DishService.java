// Stand-in for the dish recognition service that FoodRecognizer posts food photos to, which can't be
// had: a plain server on 127.0.0.1 for the tests and the start command, set with -Dixdevia.food=URL.
// It knows the dishes it is taught (learn: a name, kcal per 100 g and a photo) and answers a posted
// photo (form field "image", Base64; "top_num") with the known dishes nearest in mean colour, in the
// service's answer format: {"log_id","result_num","result":[{"name","calorie","has_calorie",
// "probability","baike_info":{"image_url","description"}}]}. GET /dish/N.jpg serves a dish's photo.
// Run alone: java food.DishService [port]
package food;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import server.LocalHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DishService extends LocalHost<DishService> {
    private static class Dish {
        String name;
        int calorie;
        byte[] photo;
        double[] colour;
    }

    private final List<Dish> dishes = new ArrayList<>();
    private long logId = 1;

    public static void main(String[] args) throws IOException {
        System.out.println(new DishService().start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    /** Teaches a dish: its name, kcal per 100 g and a photo of it (JPEG or PNG). */
    public synchronized void learn(String name, int caloriePer100g, byte[] photo) throws IOException {
        Dish dish = new Dish();
        dish.name = name;
        dish.calorie = caloriePer100g;
        dish.photo = photo;
        dish.colour = meanColour(photo);
        dishes.add(dish);
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/dish/") && path.endsWith(".jpg")) {
                int index = Integer.parseInt(path.substring(6, path.length() - 4));
                out = index < dishes.size() ? dishes.get(index).photo : new byte[0];
                status = index < dishes.size() ? 200 : 404;
            } else {
                out = recognize(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                        .toJSONString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    private JSONObject recognize(Map<String, String> form) {
        JSONObject answer = new JSONObject(true);
        answer.put("log_id", logId++);
        double[] colour;
        try {
            colour = meanColour(Base64.getDecoder().decode(form.getOrDefault("image", "")));
        } catch (IOException | IllegalArgumentException e) {
            answer.put("error_code", 216201);
            answer.put("error_msg", "image format error");
            return answer;
        }
        // Nearest first; a dish's likeness falls with its colour distance (0 to 441 in RGB).
        List<Dish> ranked = new ArrayList<>(dishes);
        ranked.sort((a, b) -> Double.compare(distance(a.colour, colour), distance(b.colour, colour)));
        int top = form.containsKey("top_num") ? Integer.parseInt(form.get("top_num")) : 5;
        double[] likeness = new double[Math.min(top, ranked.size())];
        double sum = 0;
        for (int i = 0; i < likeness.length; i++) {
            likeness[i] = 1 / (1 + distance(ranked.get(i).colour, colour));
            sum += likeness[i];
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < likeness.length; i++) {
            Dish dish = ranked.get(i);
            JSONObject item = new JSONObject(true);
            item.put("calorie", String.valueOf(dish.calorie));
            item.put("has_calorie", true);
            item.put("probability", String.format(java.util.Locale.ROOT, "%.6f", likeness[i] / sum));
            item.put("name", dish.name);
            JSONObject baike = new JSONObject(true);
            baike.put("image_url", url() + "/dish/" + dishes.indexOf(dish) + ".jpg");
            baike.put("description", "");
            item.put("baike_info", baike);
            result.add(item);
        }
        answer.put("result_num", result.size());
        answer.put("result", result);
        return answer;
    }

    private static double[] meanColour(byte[] photo) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            throw new IOException("not an image");
        }
        double[] sum = new double[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        int pixels = image.getWidth() * image.getHeight();
        return new double[]{sum[0] / pixels, sum[1] / pixels, sum[2] / pixels};
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
