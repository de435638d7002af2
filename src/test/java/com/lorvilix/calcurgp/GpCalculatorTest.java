/*
 * Drives GPCalculator through its text fields and buttons, then passes the intent it starts
 * straight to FinalGpLayout, so the result screen is checked on exactly what the calculator sends.
 * Every calculator test first advances the main looper by 11 s, because the first four course rows
 * are revealed by delayed posts and threeCourses fills three of them. calculate pops the next
 * started intent, so a null return means the last press started nothing. The semester built by
 * threeCourses supplies the worked sums used throughout.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The calculator (J6) and the result screen (J7), joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class GpCalculatorTest {

    /**
     * Course row containers in screen order. Once the calculator has settled, only the first four
     * are shown; the fifth appears only through Add course.
     */
    private static final int[] ROWS = {R.id.gp_calculator_roll_1, R.id.gp_calculator_roll_2, R.id.gp_calculator_roll_3,
            R.id.gp_calculator_roll_4, R.id.gp_calculator_roll_5};

    /** Opens the calculator and waits the 11 s in which its first four rows appear. */
    private static GPCalculator calculator() {
        GPCalculator calculator = Robolectric.buildActivity(GPCalculator.class).setup().get();
        // idleMainLooper moves the main looper's clock forward and runs the posts that fall due,
        // so the delayed row reveals happen here.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        return calculator;
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Three courses: units 3/2/4, scores 72/58/81, points 3.5/2.75/4.0; the GP is 32/9. */
    private static GPCalculator threeCourses() {
        // Worked sums: units 3+2+4 = 9, scores 72+58+81 = 211, and unit-weighted points 3×3.5 +
        // 2×2.75 + 4×4.0 = 10.5 + 5.5 + 16 = 32, giving about 3.556.
        GPCalculator calculator = calculator();
        View screen = calculator.getWindow().getDecorView();
        type(screen, R.id.courseEditText1, "MTH101");
        type(screen, R.id.unitEditText1, "3");
        type(screen, R.id.scoreEditText1, "72");
        type(screen, R.id.courseEditText2, "PHY101");
        type(screen, R.id.unitEditText2, "2");
        type(screen, R.id.scoreEditText2, "58");
        type(screen, R.id.courseEditText3, "CHM101");
        type(screen, R.id.unitEditText3, "4");
        type(screen, R.id.scoreEditText3, "81");
        return calculator;
    }

    /**
     * Presses Calculate and returns the intent it started, or null when validation stopped it.
     */
    private static Intent calculate(GPCalculator calculator) {
        Backend.click(calculator, "Calculate");
        return shadowOf(calculator).getNextStartedActivity();
    }

    @Test
    public void calculateSendsTheSemesterAndCumulativeGpWithEveryTotal() {
        GPCalculator calculator = threeCourses();
        Intent result = calculate(calculator);
        assertEquals(FinalGpLayout.class.getName(), result.getComponent().getClassName());
        // Compared with a tolerance because the GP travels as a float.
        assertEquals(32f / 9, result.getFloatExtra(GPCalculator.CURRENT_GP_CALCULATED, 0), 1e-5);
        assertEquals(3, result.getIntExtra(GPCalculator.TOTAL_COURSE_CALCULATED, 0));
        assertEquals(9, result.getIntExtra(GPCalculator.TOTAL_COURSE_UNIT_CALCULATED, 0));
        assertEquals(211, result.getIntExtra(GPCalculator.TOTAL_SCORE_CALCULATED, 0));
        assertEquals(32f, result.getFloatExtra(GPCalculator.TOTAL_SCORE_POINT_CALCULATED, 0), 1e-5);
        assertEquals(Arrays.asList("MTH101", "PHY101", "CHM101"), result.getStringArrayListExtra("listOfCourses"));
        // The fourth row is shown but left blank, so it reaches the lists as "0" and "0.0". Only
        // the first four entries are checked.
        assertEquals(Arrays.asList("3", "2", "4", "0"), result.getStringArrayListExtra("listOfCourseUnit").subList(0, 4));
        assertEquals(Arrays.asList("72", "58", "81", "0"), result.getStringArrayListExtra("listOfCourseScore").subList(0, 4));
        assertEquals(Arrays.asList("3.5", "2.75", "4.0", "0.0"), result.getStringArrayListExtra("listOfCourseScorePoint").subList(0, 4));
        // A unit that is not whole sends nothing, not the totals of the run before.
        type(calculator.getWindow().getDecorView(), R.id.unitEditText2, "2.5");
        // The first intent was already consumed, so null here means this press started nothing at
        // all.
        assertNull(calculate(calculator));

        GPCalculator withEarlierGps = threeCourses();
        View screen = withEarlierGps.getWindow().getDecorView();
        // Switching cumulation on shows one earlier-GP field; Add GP then reveals the second.
        screen.findViewById(R.id.cummulationNotice).performClick();
        Backend.click(withEarlierGps, "Add GP");
        type(screen, R.id.yrOne1stSemesterEditText, "3.2");
        type(screen, R.id.yrOne2ndSemesterEditText, "3.6");
        Intent cumulative = calculate(withEarlierGps);
        // The cumulative GP is the plain mean of this semester and the earlier ones: (3.556 + 3.2
        // + 3.6) / 3 ≈ 3.452.
        assertEquals((32f / 9 + 3.2f + 3.6f) / 3, cumulative.getFloatExtra(GPCalculator.CUMULATIVE_GP_CALCULATED, 0), 1e-5);
    }

    @Test
    public void resultScreenShowsTheGpsTotalsAndCourses() {
        GPCalculator calculator = threeCourses();
        View input = calculator.getWindow().getDecorView();
        input.findViewById(R.id.cummulationNotice).performClick();
        // One earlier GP gives a cumulative of (32/9 + 2.5) / 2 ≈ 3.028.
        type(input, R.id.yrOne1stSemesterEditText, "2.5");
        FinalGpLayout result = Robolectric.buildActivity(FinalGpLayout.class, calculate(calculator)).setup().get();
        View screen = result.getWindow().getDecorView();

        // Shown to two decimals, so 3.556 becomes 3.56, which falls in the first grade band and
        // takes its colour.
        assertEquals("3.56", text(screen, R.id.current_gp_value_textview));
        assertEquals(result.getString(R.string.gp_grade_name_1), text(screen, R.id.current_gp_grade_textview));
        assertEquals(result.getColor(R.color.gradeDiffColor1), ((TextView) screen.findViewById(R.id.current_gp_value_textview)).getCurrentTextColor());
        // 3.028 shows as 3.03 and falls in the second band.
        assertEquals("3.03", text(screen, R.id.cumulative_gp_value_textview));
        assertEquals(result.getString(R.string.gp_grade_name_2), text(screen, R.id.cumulative_gp_grade_textview));
        assertEquals("3", text(screen, R.id.total_courses_textview));
        assertEquals("9", text(screen, R.id.total_units_textview));
        assertEquals("211", text(screen, R.id.total_scores_textview));
        assertEquals("32.00", text(screen, R.id.total_score_points_textview));
        // Only rows that carried a course are shown, so three courses leave the fourth row hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.current_semester_result_roll_3_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.current_semester_result_roll_4_layout).getVisibility());
        assertEquals("PHY101", text(screen, R.id.course_textview_2));
        assertEquals("2", text(screen, R.id.unit_textview_2));
        assertEquals("58", text(screen, R.id.score_textview_2));
        assertEquals("2.75", text(screen, R.id.score_point_textview_2));

        Backend.click(result, "Calculate again");
        assertEquals(GPCalculator.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // The clock is moved on before the first Back press, which only warns. A second press one
        // second later finishes the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        result.onBackPressed();
        assertFalse(result.isFinishing());
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void scoreBandsSetThePointWhenTypedTappedOrAskedByTheRowButton() {
        GPCalculator calculator = calculator();
        View screen = calculator.getWindow().getDecorView();
        // Each pair is a score and its point, taken at both edges of every band. Scores of 75–100
        // give 4.0, 70–74 give 3.5, and so on down to 40–44, which give 2.0; anything below 40
        // gives 0.0.
        String[][] bands = {{"100", "4.0"}, {"75", "4.0"}, {"74", "3.5"}, {"70", "3.5"}, {"69", "3.25"}, {"65", "3.25"},
                {"64", "3.0"}, {"60", "3.0"}, {"59", "2.75"}, {"55", "2.75"}, {"54", "2.5"}, {"50", "2.5"},
                {"49", "2.25"}, {"45", "2.25"}, {"44", "2.0"}, {"40", "2.0"}, {"39", "0.0"}, {"0", "0.0"}};
        for (String[] band : bands) {
            type(screen, R.id.scoreEditText1, band[0]);
            // The score doubles as the failure message, naming the band that broke.
            assertEquals(band[0], band[1], text(screen, R.id.scorePointTextView1));
        }
        // A score above 100 falls in no band and gets 0.0.
        type(screen, R.id.scoreEditText1, "101");
        assertEquals("0.0", text(screen, R.id.scorePointTextView1));
        // Clearing the score brings back the S.P placeholder.
        type(screen, R.id.scoreEditText1, "");
        assertEquals("S.P", text(screen, R.id.scorePointTextView1));

        TextView point = screen.findViewById(R.id.scorePointTextView2);
        type(screen, R.id.scoreEditText2, "66");
        // The label is reset directly, without touching the score, so the next step must really
        // recompute it.
        point.setText("S.P");
        // Tapping the score field recomputes the point from the score already typed: 66 gives
        // 3.25.
        screen.findViewById(R.id.scoreEditText2).performClick();
        assertEquals("3.25", point.getText().toString());
        point.setText("S.P");
        ((ViewGroup) screen.findViewById(R.id.gp_calculator_roll_2)).getChildAt(4).performClick();
        // Clicking the row's child at index 4 recomputes it the same way.
        assertEquals("3.25", point.getText().toString());
    }

    @Test
    public void rowsAppearOverElevenSecondsThenAreAddedAndRemovedInOrder() {
        // Built without calculator(), so the staged reveal can be watched from the start.
        GPCalculator calculator = Robolectric.buildActivity(GPCalculator.class).setup().get();
        View screen = calculator.getWindow().getDecorView();
        assertEquals(View.GONE, screen.findViewById(ROWS[3]).getVisibility());
        // After 1.5 s the fourth row is already shown while the third is not, so the rows do not
        // appear in screen order.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(ROWS[3]).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ROWS[2]).getVisibility());
        // At 11 s in total the first four rows are shown and the fifth is still hidden.
        ShadowLooper.idleMainLooper(9500, TimeUnit.MILLISECONDS);
        for (int row = 0; row < 4; row++) {
            assertEquals(View.VISIBLE, screen.findViewById(ROWS[row]).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(ROWS[4]).getVisibility());

        Backend.click(calculator, "Add course");
        assertEquals(View.VISIBLE, screen.findViewById(ROWS[4]).getVisibility());
        // Two removals take away the added fifth row and then the fourth: rows are removed from
        // the end.
        Backend.click(calculator, "Remove course");
        Backend.click(calculator, "Remove course");
        assertEquals(View.GONE, screen.findViewById(ROWS[4]).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ROWS[3]).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ROWS[2]).getVisibility());
    }

    @Test
    public void earlierGpsThatAreEmptyOrAboveFourAreFlaggedUntilTheirRowsAreRemoved() {
        GPCalculator calculator = threeCourses();
        View screen = calculator.getWindow().getDecorView();
        // Switching this on asks for earlier GPs. Each Add GP reveals one more field, in the order
        // year one first semester, year one second semester, year two first semester.
        Switch cumulative = screen.findViewById(R.id.cummulationNotice);
        cumulative.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yrOne1stSemester).getVisibility());
        Backend.click(calculator, "Add GP");
        Backend.click(calculator, "Add GP");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yrTwo1stSemester).getVisibility());

        EditText first = screen.findViewById(R.id.yrOne1stSemesterEditText);
        EditText third = screen.findViewById(R.id.yrTwo1stSemesterEditText);
        // The first field is left blank and the third holds 4.5. Calculate must refuse and flag
        // both: warning1 for the empty field, warning2 for the value above 4.
        type(screen, R.id.yrOne2ndSemesterEditText, "3.0");
        type(screen, R.id.yrTwo1stSemesterEditText, "4.5");
        assertNull(calculate(calculator));
        assertEquals(calculator.getString(R.string.warning1), first.getError().toString());
        assertEquals(calculator.getString(R.string.warning2), third.getError().toString());

        // Removing two rows leaves only the first field, so the 4.5 no longer blocks, but 4.1 in
        // the first field still does.
        Backend.click(calculator, "Remove GP");
        Backend.click(calculator, "Remove GP");
        type(screen, R.id.yrOne1stSemesterEditText, "4.1");
        assertNull(calculate(calculator));
        assertEquals(calculator.getString(R.string.warning2), first.getError().toString());

        // Removing the last earlier-GP row also turns the switch off and hides the field, after
        // which the semester calculates on its own.
        Backend.click(calculator, "Remove GP");
        assertFalse(cumulative.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.yrOne1stSemester).getVisibility());
        assertEquals(FinalGpLayout.class.getName(), calculate(calculator).getComponent().getClassName());
    }

    @Test
    public void coursesScoredZeroAreNotCounted() {
        GPCalculator calculator = threeCourses();
        // A course scored 0 drops out of the count, so three courses become two.
        type(calculator.getWindow().getDecorView(), R.id.scoreEditText2, "0");
        assertEquals(2, calculate(calculator).getIntExtra(GPCalculator.TOTAL_COURSE_CALCULATED, 0));
    }

    @Test
    public void gradeBandsNameAndColourTheGp() {
        // GPs on both sides of each band edge. 3.495 takes the second name but the first colour,
        // so the name bands and the colour bands are not cut at the same points.
        float[] gps = {4.0f, 3.495f, 3.0f, 2.99f, 2.0f, 1.99f, 1.5f, 1.49f, 0f};
        int[] names = {R.string.gp_grade_name_1, R.string.gp_grade_name_2, R.string.gp_grade_name_2, R.string.gp_grade_name_3, R.string.gp_grade_name_3,
                R.string.gp_grade_name_4, R.string.gp_grade_name_4, R.string.gp_grade_name_5, R.string.gp_grade_name_5};
        int[] colours = {R.color.gradeDiffColor1, R.color.gradeDiffColor1, R.color.gradeDiffColor1, R.color.gradeDiffColor2, R.color.gradeDiffColor2,
                R.color.gradeDiffColor3, R.color.gradeDiffColor3, R.color.gradeDiffColor4, R.color.gradeDiffColor4};
        for (int i = 0; i < gps.length; i++) {
            // The result screen is opened with only a GP and empty course lists; no calculator is
            // needed.
            Intent intent = Backend.withEmptyCourseLists(new Intent().putExtra(GPCalculator.CURRENT_GP_CALCULATED, gps[i]));
            FinalGpLayout result = Robolectric.buildActivity(FinalGpLayout.class, intent).setup().get();
            TextView gp = result.findViewById(R.id.current_gp_value_textview);
            assertEquals(result.getString(names[i]), text(result.getWindow().getDecorView(), R.id.current_gp_grade_textview));
            assertEquals(result.getColor(colours[i]), gp.getCurrentTextColor());
        }
    }
}
