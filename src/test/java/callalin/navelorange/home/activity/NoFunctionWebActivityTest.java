/*
 * Checks that NoFunctionWebActivity shows its title and loads the given URL. When the URL is empty
 * it renders the bundle's HTML content instead. No server is started, because neither path makes a
 * request.
 */
package callalin.navelorange.home.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import callalin.navelorange.R;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoFunctionWebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebView open(String title, String url, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(NoFunctionWebActivity.BUNDLE_KEY_TITLE, title);
        bundle.putString(NoFunctionWebActivity.BUNDLE_KEY_URL, url);
        bundle.putString(NoFunctionWebActivity.BUNDLE_KEY_CONTENT, content);
        NoFunctionWebActivity activity = (NoFunctionWebActivity) Host.open(new Intent(app, NoFunctionWebActivity.class).putExtra("bundle", bundle));
        // Every open also checks that the title bar shows the bundle's title.
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        return activity.findViewById(R.id.wb_activity_no_function_web);
    }

    @Test
    public void aUrlLoadsAsGivenAndWithoutOneTheContentIsShown() {
        WebView page = open("风险提示", "https://www.example.org/risk.html", "<p>unused</p>");
        assertEquals("https://www.example.org/risk.html", shadowOf(page).getLastLoadedUrl());
        // When a URL is given the content is ignored, so no data load happens.
        assertNull(shadowOf(page).getLastLoadDataWithBaseURL());

        page = open("关于我们", "", "<p>出借平台</p>");
        // With an empty URL the content is loaded as text/html with no base URL, and no URL load
        // happens at all.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals("<p>出借平台</p>", data.data);
        assertEquals("text/html", data.mimeType);
        assertNull(data.baseUrl);
        assertNull(shadowOf(page).getLastLoadedUrl());
    }
}
