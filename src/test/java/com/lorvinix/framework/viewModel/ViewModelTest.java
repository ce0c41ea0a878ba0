/*
 * Checks, by direct calls with no screen, that LoginViewModel.setObjectForKey fills a field only
 * when the key names a public field whose type accepts the value.
 */
package com.lorvinix.framework.viewModel;

import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.service.models.User;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ViewModelTest {

    /** A result lands in the public field of its name; other keys and wrong types change nothing. */
    @Test
    public void setObjectForKeyFillsOnlyTheNamedPublicField() throws Exception {
        LoginViewModel model = new LoginViewModel();
        User user = new User();

        model.setObjectForKey(user, "user");
        model.setObjectForKey("13800000001", "account");
        model.setObjectForKey(new User(), "nosuch");
        // A String under "user" is refused, so the first User assigned stays in place.
        model.setObjectForKey("not a user", "user");

        assertSame(user, model.user);
        // account is not public, so it is read by reflection to show that setObjectForKey left it
        // null.
        Field account = LoginViewModel.class.getDeclaredField("account");
        account.setAccessible(true);
        assertNull(account.get(model));
    }
}
