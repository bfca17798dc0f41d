/*
 * Inflates every layout that DataBinderMapperImpl maps and checks that no public field of its
 * binding is null, recursing into included bindings. A second test sets the bill record layout as
 * an activity's content and uses the included app bar's toolbar as the action bar.
 */
package com.example.xotucher.obu.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.example.xotucher.obu.DataBinderMapperImpl;
import com.example.xotucher.obu.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each layout of the mapper inflates and binds, with every view its binding holds found. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyMapperLayoutInflatesAndBindsAllItsViews() throws Exception {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        int layouts = 0;
        for (Field layout : R.layout.class.getFields()) {
            int id = layout.getInt(null);
            // A layout counts only if the mapper maps its name plus the _0 suffix back to the same
            // resource id; all other R.layout fields are skipped.
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") != id) {
                continue;
            }
            layouts++;
            View root = inflater.inflate(id, null, false);
            ViewDataBinding binding = DataBindingUtil.bind(root);
            assertNotNull(layout.getName(), binding);
            assertFieldsSet(layout.getName(), binding);
            // a root bound again (a fragment's kept view) gives the same binding
            assertSame(binding, DataBindingUtil.bind(root));
        }
        // This pins the number of mapped layouts, so adding or removing one must update it.
        assertEquals(33, layouts);
    }

    @Test
    public void activityContentBindsWithTheIncludedAppBar() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        // setContentView both inflates into the activity and returns the binding, here typed as
        // TabsBinding.
        TabsBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_bill_record);
        assertFieldsSet("activity_bill_record", binding);
        activity.setSupportActionBar(binding.appBar.toolbar);
        assertNotNull(activity.getSupportActionBar());
    }

    private static void assertFieldsSet(String layout, Object binding) throws Exception {
        for (Field field : binding.getClass().getFields()) {
            Object value = field.get(binding);
            assertNotNull(layout + "." + field.getName(), value);
            // Included layouts appear as nested ViewDataBinding fields. They are checked
            // recursively, and the dotted path names the failing field.
            if (value instanceof ViewDataBinding) {
                assertFieldsSet(layout + "." + field.getName(), value);
            }
        }
    }
}
