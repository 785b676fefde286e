// Stand-in for the host: Android lets an app that targets an SDK below 21 start a service by an implicit intent
// (the push service's REGISTER and UNREGISTER); Robolectric's own ContextImpl shadow refuses them for every app.
package apphost;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class HostContext extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) super.validateServiceIntent(service);
    }
}
