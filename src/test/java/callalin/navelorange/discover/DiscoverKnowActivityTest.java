/*
 * Checks that DiscoverKnowActivity's two radio tabs swap the company and executive fragments. It
 * also checks that the clickable name in the executive fragment opens a note holding the string
 * mianshang, and that the note's icon closes it. Host.settle after each tab click lets the
 * fragment change finish before any visibility is read.
 */
package callalin.navelorange.discover;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverKnowActivity;
import callalin.navelorange.discover.fragment.BossIntroductionFragment;
import callalin.navelorange.discover.fragment.CompanyIntroductionFragment;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverKnowActivityTest {

    /**
     * Returns the visibility of the first attached fragment of the given type. It returns false
     * when no such fragment is attached, so a fragment that was never added counts as hidden, the
     * same as one that is hidden.
     */
    private static boolean shown(FragmentActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    @Test
    public void theTabsSwitchBetweenCompanyAndExecutivesAndANamedBodyShowsItsNote() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity know = (FragmentActivity) Host.open(new Intent(app, DiscoverKnowActivity.class));
        assertTrue(shown(know, CompanyIntroductionFragment.class));

        know.findViewById(R.id.rb_activity_discover_know_boss).performClick();
        Host.settle();
        assertTrue(shown(know, BossIntroductionFragment.class));
        assertTrue(!shown(know, CompanyIntroductionFragment.class));

        TextView boss = know.findViewById(R.id.tv_fragment_boss_introduction_boss_one);
        View note = know.findViewById(R.id.ll_fragment_boss_introduction_boss_one_remark);
        assertEquals(View.GONE, note.getVisibility());
        ((Spanned) boss.getText()).getSpans(0, boss.length(), ClickableSpan.class)[0].onClick(boss);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(app.getString(R.string.mianshang), ((TextView) know.findViewById(R.id.tv_fragment_boss_introduction_boss_one_remark)).getText().toString());
        // The note's icon hides it again, back to GONE.
        know.findViewById(R.id.iv_fragment_boss_introduction_boss_one_remark).performClick();
        assertEquals(View.GONE, note.getVisibility());

        know.findViewById(R.id.rb_activity_discover_know_company).performClick();
        Host.settle();
        assertTrue(shown(know, CompanyIntroductionFragment.class));
    }
}
