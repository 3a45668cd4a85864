package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.LocaleUtils;

/** The build's pipeline on the app's own code: manifest, pinned resources, first rules. */
@RunWith(RobolectricTestRunner.class)
public class AppPipelineTest {

    @Test
    public void manifestCreatesTheAppAndPinnedIdsResolve() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZenmeTixApp);
        assertSame(app, ZenmeTixApp.getInstance());
        // ids of the first commit's R$id.java and numbers the code uses keep their values
        assertEquals(0x7f0a0000, R.id.ALT);
        assertEquals("Payment", app.getString(2131952556));
        View bag = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme)).inflate(2131558466, null);
        assertNotNull(bag.findViewById(R.id.recycle_view));
    }

    @Test
    public void countryFallsBackToUsAndFollowsTheSavedOne() {
        ZenmeTixApp app = ZenmeTixApp.getInstance();
        assertEquals("us", app.resolveCountry().getCountryCode());
        LocaleUtils.saveCountry("gb");
        assertEquals("gb", LocaleUtils.getCountry());
    }

    @Test
    public void signedInUserGetsTheBadgeOfItsKind() {
        LoginUsrInfo star = new Gson().fromJson("{\"lsuser\":{\"username\":\"a\",\"ismstar\":true},\"following\":true}", LoginUsrInfo.class);
        assertEquals(2131755018, star.covertUserBean().getTypeId());
        assertTrue(star.covertUserBean().isFollow());
        LoginUsrInfo plain = new Gson().fromJson("{\"lsuser\":{\"username\":\"b\"}}", LoginUsrInfo.class);
        assertEquals(0, plain.covertUserBean().getTypeId());
    }
}
