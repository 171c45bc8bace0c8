package com.my.browserplus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.my.browserplus.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's weather: the city chosen on the home header, its weather from the vendor server (type 19). */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {
    /**
     * AppHost.start is handed this rule's server, so the home header's weather request is answered
     * by it during the test.
     */
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    @Test
    public void theChosenCitysWeatherShowsOnTheHomePage() throws Exception {
        BrowserActivity browser = AppHost.start(vendor.start());
        // Looked up before the city is chosen, so the check below shows that this same view took
        // the new name.
        TextView city = AppHost.home(browser).getView().findViewById(R.id.tv_city);

        AppHost.chooseCity(browser, "北京");

        assertEquals("北京", city.getText().toString());
        assertEquals("多云", ((TextView) browser.findViewById(R.id.tv_weather)).getText().toString());
        assertEquals("良58", ((TextView) browser.findViewById(R.id.tv_aqi)).getText().toString());
        assertEquals("5℃", ((TextView) browser.findViewById(R.id.tv_temp)).getText().toString());
    }
}
