package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.food.AIDetectActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.AIIntakeHistoryActivity;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentFoodDetect;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.widget.RecordFoodRulerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import food.DishService;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A food photo sent to the recognition service, the dish it names picked and recorded. */
@RunWith(RobolectricTestRunner.class)
public class FoodPhotoTest {
    private final DishService service = new DishService();

    @After
    public void stop() {
        service.stop();
    }

    @Test
    public void recognizedDishReachesTheRecord() throws Exception {
        service.start(0);
        service.learn("青菜", 20, photo(new Color(60, 170, 70)));
        service.learn("红烧肉", 350, photo(new Color(150, 60, 30)));
        System.setProperty("ixdevia.food", service.url() + "/rest/2.0/image-classify/v2/dish");
        Application app = Fresh.loggedIn(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
        // The photo taken: a brownish plate.
        File taken = new File(app.getCacheDir(), "food.jpg");
        Files.write(taken.toPath(), photo(new Color(140, 70, 40)));

        Intent intent = new Intent(app, AIDetectActivity.class).putExtra(AIDetectActivity.KEY_PIC_PATH, taken.getPath());
        AIDetectActivity detect = Robolectric.buildActivity(AIDetectActivity.class, intent).setup().get();
        detect.findViewById(R.id.rl_detect_food).performClick();
        Fragment shown = null;
        for (long end = System.currentTimeMillis() + 60000; shown == null; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            shown = detect.getSupportFragmentManager().findFragmentByTag("fix_type");
            assertTrue("recognized", System.currentTimeMillis() < end);
        }
        ShadowLooper.idleMainLooper();
        ListView found = ((FragmentFoodDetect) shown).getView().findViewById(R.id.lv_detect_food);
        assertEquals(2, found.getAdapter().getCount());
        View first = found.getAdapter().getView(0, null, new FrameLayout(detect));
        assertEquals("红烧肉", ((TextView) first.findViewById(R.id.tv_food_name)).getText().toString());
        assertEquals("350" + app.getString(R.string.diet_cal_100_g), ((TextView) first.findViewById(R.id.tv_food_calorie)).getText().toString());

        first.findViewById(R.id.rl_item).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) detect.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        ((RecordFoodRulerView) sheet.findViewById(R.id.rv_food_record)).computeScrollTo(150);
        sheet.findViewById(R.id.tv_dinner).performClick();
        sheet.findViewById(R.id.tv_food_record).performClick();

        List<EatFoodHistoryEntity> stored = EatFoodHistoryOperator.getAllEatFoodHistoryEntity("a@b.c");
        assertEquals(1, stored.size());
        assertEquals("红烧肉", stored.get(0).getFoodName());
        assertEquals(350, stored.get(0).getFoodCalorie());
        assertEquals(150, stored.get(0).getFoodWeight());
        assertEquals(2, stored.get(0).getDiningCategory());
        assertEquals(1, stored.get(0).getCategory()); // meat, by its name

        Intent next = shadowOf(detect).getNextStartedActivity();
        assertEquals(AIIntakeHistoryActivity.class.getName(), next.getComponent().getClassName());
        AIIntakeHistoryActivity history = Robolectric.buildActivity(AIIntakeHistoryActivity.class, next).setup().get();
        ListView list = history.findViewById(R.id.lv_eat_history);
        View row = list.getAdapter().getView(0, null, new FrameLayout(history));
        assertEquals("525" + app.getString(R.string.kk), ((TextView) row.findViewById(R.id.tv_food_calorie)).getText().toString());
    }

    private static byte[] photo(Color colour) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
