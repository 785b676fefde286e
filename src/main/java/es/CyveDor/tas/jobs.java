/*
 * Runs the driver's jobs screen. It lists jobs fetched from the company server, shows one job's
 * pickup, stops and drop-off for navigation, and sends start, finish and reset travel requests.
 * Android lifecycle callbacks are forwarded into the BA runtime, which raises the lowercase event
 * methods such as _activity_create, _activity_resume and the view click handlers. After the first
 * layout pass, create loads the layout and asset images and asks for company data; that reply sets
 * whether prices are shown and then requests the jobs list, which every resume also requests. Each
 * server call posts a JSON map as a data form field, and _jobdone handles every reply by its job
 * name.
 */
package es.CyveDor.tas;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Each instance owns its own activity runtime and view wrappers. The event methods are static and
 * reach the current instance only through mostCurrent, so they assume an instance is showing.
 */
public class jobs extends Activity implements B4AActivity {
    /**
     * Set once WaitForLayout sees a non-zero width and runs afterFirstLayout. onCreate resets it,
     * so each new instance waits for its own layout.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * The instance that last passed onCreate or onResume; onPause sets it to null. All static
     * event methods read views through it.
     */
    public static jobs mostCurrent;
    /**
     * Holds a paused instance that is not finishing, so the next onCreate can finish it if it is a
     * different object; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime object built by the first onCreate and reused by later instances; it
     * raises the event methods of this class by name.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has run. It decides whether onCreate builds processBA,
     * and it is passed to activity_create as firsttime.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    public static String _bookingid = "";
    /**
     * Id of the job last tapped or long-pressed in the jobs list, read from index 9 of the row's
     * tag list; _settravelstatus sends it as jobId.
     */
    public static String _jobid = "";
    /**
     * Filter sent with every jobs request. It is 1 after create or the my-jobs button and 0 after
     * the jobs-bag button; the long-press overlay opens only when it is not 0.
     */
    public static int _jobsfilter = 0;
    /**
     * Set from the company data reply. Only the value 1 makes rows show a price; any other value
     * leaves the price at 0, so the quote text is shown.
     */
    public static int _muestra_precio_conductor = 0;
    public static String _pendingvoiceaction = "";
    /**
     * True while the destinations overlay opened by a long-press is showing; the back button then
     * closes the overlay instead of finishing.
     */
    public static boolean _destinationsvisible = false;
    ActivityWrapper _activity;
    /**
     * Per-instance runtime object built in afterFirstLayout. It is null until then, which onResume
     * uses to tell a first start from a later resume.
     */
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached result of looking up activity_keypress; null means not checked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public SpinnerWrapper _jobsspinner = null;
    public customlistview _jobslistview = null;
    public BitmapDrawable _icondrawable = null;
    public ListViewWrapper _destinationslistview = null;
    public LabelWrapper _clickdestinationlabel = null;
    public PanelWrapper _paneldestinationscustomlistview = null;
    public ImageViewWrapper _micimageview = null;
    public ImageViewWrapper _reloadimageview = null;
    public CanvasWrapper.BitmapWrapper _poibluebitmap = null;
    public CanvasWrapper.BitmapWrapper _poiblueroundbitmap = null;
    public CanvasWrapper.BitmapWrapper _flaggreenbitmap = null;
    public CanvasWrapper.BitmapWrapper _flagredbitmap = null;
    public BitmapDrawable _flaggreendrawable = null;
    public BitmapDrawable _flagreddrawable = null;
    public BitmapDrawable _returndrawable = null;
    public PanelWrapper _travelstatuspanel = null;
    public ButtonWrapper _starttravelbutton = null;
    public ButtonWrapper _endtravelbutton = null;
    public BitmapDrawable _flag1drawable = null;
    public BitmapDrawable _flag2drawable = null;
    public BitmapDrawable _flag0drawable = null;
    public BitmapDrawable _cancelledjobdrawable = null;
    public ButtonWrapper _resettravebutton = null;
    public ButtonWrapper _myjobsbutton = null;
    public ButtonWrapper _jobsbagbutton = null;
    public LabelWrapper _menujobslabel = null;
    public main _main = null;
    public locationservice _locationservice = null;
    public map _map = null;
    public functions _functions = null;
    public registration _registration = null;
    public AppState _appstate = null;
    public pushservice _pushservice = null;
    public appfunctions _appfunctions = null;
    public booking _booking = null;
    public communications _communications = null;
    public httputils2service _httputils2service = null;
    public preferences _preferences = null;
    public bookingrouteac _bookingrouteac = null;
    public languageactivity _languageactivity = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the first creation in the process builds processBA; later instances reuse it and
        // finish a stale paused instance left in previousOne.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "es.CyveDor.tas",
                    "es.CyveDor.tas.jobs");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (jobs).");
                activity.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        // Window features must be requested before setContentView, so this has to come before the
        // layout is set below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mostCurrent = this;
        // Drops the shared activity runtime reference until afterFirstLayout builds one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // The new layout has no size yet. WaitForLayout polls until it has one, and only then are
        // the globals, create and resume events raised.
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // When startFromActivity returns true, the first poll is posted here with a 5 ms delay.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, layout, true)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // Runs only for the current instance, so a layout that completes after another instance
        // has taken over does nothing.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "es.CyveDor.tas",
                    "es.CyveDor.tas.jobs");
            // A weak reference, so the shared process object does not keep this activity alive
            // after it is destroyed.
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // In shell mode the runtime is told of the creation through the SHELL and CREATE
            // events, and the activity wrapper is rebuilt for it.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "es.CyveDor.tas.jobs", processBA,
                        activityBA, _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals run first and activity globals second, both before activity_create,
            // so the fields are set when the create event reads them.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (jobs) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared after the create event so later instances skip building processBA and pass
            // firsttime as false.
            isFirst = false;
            // Checked again because activity_create runs app code in between. Resume is raised
            // here only if this is still the current instance; later resumes come through
            // ResumeMessage.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (jobs) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Called by reflection, so the menu is rebuilt where the method exists
                        // without linking to it on older API levels.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Items are only collected here; onCreateOptionsMenu turns them into real menu entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled, by reflection, only when an actionbarhomeclick handler
            // exists; onOptionsItemSelected turns its click into that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles the menu takes the place of the collected items. With neither a hook
        // nor items, the method returns false and no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class)
                                    .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Lowercased to match the lowercase event names used throughout; an item with
                // event name Save raises save_click.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu is shown whatever the hook does.
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return jobs.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        // Whether activity_keypress exists is looked up once per instance and then cached.
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // The back key is handled on the next loop pass on newer devices
            if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The posted handler runs activity_keypress on a later pass. The key is reported
                // as handled now, so the default back action never runs for this press.
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = kc;
                BA.handler.post(delayed);
                return handled;
            }
            // Other keys go to the handler at once. Only when it returns false for a key other
            // than back does the default handling below run.
            if (new HandleKeyDelayed().runDirectly(kc)) {
                return handled;
            }
        }
        handled = super.onKeyDown(kc, event);
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            // A null or true result consumes the key; only false falls through to the default
            // handling.
            if (result == null || result) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the new one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped before afterFirstLayout has built the activity wrapper, since no events can be
        // raised yet.
        if (_activity != null) {
            // Any open message box is dismissed before the pause event runs.
            Msgbox.dismiss(true);
            // isFinishing serves as the UserClosed flag: true when the activity is being finished
            // rather than only hidden.
            BA.LogInfo("** Activity (jobs) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
            mostCurrent = null;
            // Only a paused instance that stays alive is remembered, so a later onCreate can
            // finish it.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the remembered instance so a later onCreate has nothing to finish.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On a first start activityBA is still null and afterFirstLayout raises resume itself.
        // Otherwise the resume is posted so it runs after this callback returns.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals event, which runs _globals for the current instance.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    public static void initializeProcessGlobals() {
        try {
            // Delegates to initializeProcessGlobals of the class named main in the app's package,
            // found by reflection at run time; any failure is rethrown unchecked, so creation
            // stops.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // The layout must load first, because the lines below and translateviews work on the views
        // it places.
        mostCurrent._activity.LoadLayout("bookingsLayout", mostCurrent.activityBA);
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        mostCurrent._menujobslabel.setText(AppState._storeddata.Get("_assigned_jobs"));
        // Each destination row is 100 dip tall, split into a 30 dip title line and a 70 dip
        // address line.
        mostCurrent._destinationslistview.getTwoLinesAndBitmap().setItemHeight(Common.DipToCurrent(100));
        mostCurrent._destinationslistview.getTwoLinesAndBitmap().Label.setHeight(Common.DipToCurrent(30));
        mostCurrent._destinationslistview.getTwoLinesAndBitmap().SecondLabel.setHeight(Common.DipToCurrent(70));
        // Create always starts on the assigned filter, matching the label set above; the company
        // data reply then triggers a jobs request.
        _jobsfilter = 1;
        _requestcompanydata();
        if (_firsttime) {
            // The proximity sensor is started only on the first create in the process.
            appfunctions._startproximitysensor(mostCurrent.activityBA);
        }
        // _createjobpanel reads the drawables loaded here, and the long-press overlay reads the
        // bitmaps.
        mostCurrent._poibluebitmap = functions._loadassetbitmap(mostCurrent.activityBA, "poi_blue.png");
        mostCurrent._poiblueroundbitmap = functions._loadassetbitmap(mostCurrent.activityBA, "poi_blue_round.png");
        mostCurrent._flaggreenbitmap = functions._loadassetbitmap(mostCurrent.activityBA, "flag_green_48.png");
        mostCurrent._flagredbitmap = functions._loadassetbitmap(mostCurrent.activityBA, "flag_red_48.png");
        mostCurrent._flaggreendrawable = functions._loadassetdrawable(mostCurrent.activityBA, "flag_green_48.png");
        mostCurrent._flagreddrawable = functions._loadassetdrawable(mostCurrent.activityBA, "flag_red_48.png");
        mostCurrent._returndrawable = functions._loadassetdrawable(mostCurrent.activityBA, "return.png");
        mostCurrent._cancelledjobdrawable = functions._loadassetdrawable(mostCurrent.activityBA, "cancelledJob.png");
        mostCurrent._flag0drawable = functions._loadassetdrawable(mostCurrent.activityBA, "0_flag.png");
        mostCurrent._flag1drawable = functions._loadassetdrawable(mostCurrent.activityBA, "1_flag.png");
        mostCurrent._flag2drawable = functions._loadassetdrawable(mostCurrent.activityBA, "2_flag.png");
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    public static String _activity_resume() throws Exception {
        // Texts are translated again and the list is fetched again on every resume, so returning
        // from the booking screen shows current data.
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        _requestjobslist();
        return "";
    }

    public static String _back_button_click() throws Exception {
        // Closing the overlay restores the header and reload icon and empties the destinations
        // list, which the next long-press refills. With no overlay open, the activity finishes.
        if (_destinationsvisible) {
            mostCurrent._menujobslabel.setVisible(true);
            mostCurrent._clickdestinationlabel.setVisible(false);
            mostCurrent._destinationslistview.setVisible(false);
            mostCurrent._travelstatuspanel.setVisible(false);
            mostCurrent._micimageview.setVisible(false);
            mostCurrent._destinationslistview.Clear();
            mostCurrent._reloadimageview.setVisible(true);
            _destinationsvisible = false;
        } else {
            mostCurrent._activity.Finish();
        }
        return "";
    }

    public static String _bookingslistview_itemlongclick__(int _position, Object _value) throws Exception {
        // The position and value are ignored; the route screen opens as is.
        Common.StartActivity(mostCurrent.activityBA, bookingrouteac.getObject());
        return "";
    }

    // Builds the row shown for one job in the jobs list
    public static PanelWrapper _createjobpanel(BitmapDrawable _icon, String _id, float _price, String _status,
            int _estadojob, int _aceptadoconductorjob, String _fechacomp, String _horacomp, String _minutoscomp,
            int _retornojob, String _origen, String _destino, int _listwidth) throws Exception {
        // Positions are in dip scaled to pixels, while listwidth is already in pixels. The caller
        // gives the row 70 dip of height; the two text lines start 5 and 30 dip from the top.
        PanelWrapper _mpanel = new PanelWrapper();
        _mpanel.Initialize(mostCurrent.activityBA, "");
        _mpanel.setColor(Colors.RGB(0, 16, 76));
        ImageViewWrapper _mimagereturn = new ImageViewWrapper();
        // The return icon appears only for return jobs, at the left of the second line.
        if (_retornojob != 0) {
            _mimagereturn.Initialize(mostCurrent.activityBA, "");
            _mimagereturn.setBackground(mostCurrent._returndrawable.getObject());
            _mpanel.AddView(_mimagereturn.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(32),
                    Common.DipToCurrent(15), Common.DipToCurrent(15));
        }
        // A green and a red flag at 95 dip mark the origin line and the destination line.
        ImageViewWrapper _mimagegreen = new ImageViewWrapper();
        _mimagegreen.Initialize(mostCurrent.activityBA, "");
        _mimagegreen.setBackground(mostCurrent._flaggreendrawable.getObject());
        _mpanel.AddView(_mimagegreen.getObject(), Common.DipToCurrent(95), Common.DipToCurrent(7),
                Common.DipToCurrent(16), Common.DipToCurrent(16));
        ImageViewWrapper _mimagered = new ImageViewWrapper();
        _mimagered.Initialize(mostCurrent.activityBA, "");
        _mimagered.setBackground(mostCurrent._flagreddrawable.getObject());
        _mpanel.AddView(_mimagered.getObject(), Common.DipToCurrent(95), Common.DipToCurrent(32),
                Common.DipToCurrent(16), Common.DipToCurrent(16));
        LabelWrapper _mlabelfecha = new LabelWrapper();
        _mlabelfecha.Initialize(mostCurrent.activityBA, "");
        _mlabelfecha.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.LEFT));
        _mlabelfecha.setText(_fechacomp);
        _mlabelfecha.setTextSize(16.0F);
        // The date is green only when aceptado_conductor_job is 1; 0 or any other value shows it
        // red.
        if (_aceptadoconductorjob == 1) {
            _mlabelfecha.setTextColor(Colors.Green);
        } else {
            _mlabelfecha.setTextColor(Colors.Red);
        }
        _mpanel.AddView(_mlabelfecha.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(5),
                Common.DipToCurrent(100), Common.DipToCurrent(25));
        ImageViewWrapper _mimagestatus = new ImageViewWrapper();
        _mimagestatus.Initialize(mostCurrent.activityBA, "");
        // The two cancelled statuses override estado_job. An estado_job outside 0 to 2 leaves the
        // status icon with no image.
        if (!_status.equals("cancelado_empresa") && !_status.equals("cancelado_cliente")) {
            switch (_estadojob) {
                case 0:
                    _mimagestatus.setBackground(mostCurrent._flag0drawable.getObject());
                    break;
                case 1:
                    _mimagestatus.setBackground(mostCurrent._flag1drawable.getObject());
                    break;
                case 2:
                    _mimagestatus.setBackground(mostCurrent._flag2drawable.getObject());
                    break;
                default:
                    break;
            }
        } else {
            _mimagestatus.setBackground(mostCurrent._cancelledjobdrawable.getObject());
        }
        ImageViewWrapper _mimagestatusactivity = new ImageViewWrapper();
        _mimagestatusactivity.Initialize(mostCurrent.activityBA, "");
        _mpanel.AddView(_mimagestatus.getObject(), Common.DipToCurrent(25), Common.DipToCurrent(30),
                Common.DipToCurrent(20), Common.DipToCurrent(20));
        LabelWrapper _mlabelhora = new LabelWrapper();
        _mlabelhora.Initialize(mostCurrent.activityBA, "");
        _mlabelhora.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.RIGHT));
        _mlabelhora.setText(_horacomp + ":" + _minutoscomp);
        _mlabelhora.setTextSize(16.0F);
        _mlabelhora.setTextColor(Colors.LightGray);
        _mpanel.AddView(_mlabelhora.getObject(), Common.DipToCurrent(10), Common.DipToCurrent(30),
                Common.DipToCurrent(75), Common.DipToCurrent(20));
        LabelWrapper _mlabelplaceorigen = new LabelWrapper();
        _mlabelplaceorigen.Initialize(mostCurrent.activityBA, "");
        _mlabelplaceorigen.setGravity(Bit.Or(Gravity.TOP, Gravity.LEFT));
        _mlabelplaceorigen.setText(_origen);
        _mlabelplaceorigen.setTextSize(16.0F);
        _mlabelplaceorigen.setTextColor(Colors.White);
        // Place labels start at 115 dip and end 70 dip from the right edge. For example, at scale
        // 1 with a 400 px list they span 115 to 330, while the id and price labels span 260 to
        // 390.
        _mpanel.AddView(_mlabelplaceorigen.getObject(), Common.DipToCurrent(115), Common.DipToCurrent(5),
                _listwidth - Common.DipToCurrent(185), Common.DipToCurrent(20));
        functions._setlabelellipsize(mostCurrent.activityBA, _mlabelplaceorigen, "MARQUEE");
        LabelWrapper _mlabelplacedestino = new LabelWrapper();
        _mlabelplacedestino.Initialize(mostCurrent.activityBA, "");
        _mlabelplacedestino.setGravity(Bit.Or(Gravity.TOP, Gravity.LEFT));
        _mlabelplacedestino.setText(_destino);
        _mlabelplacedestino.setTextSize(16.0F);
        _mlabelplacedestino.setTextColor(Colors.White);
        _mpanel.AddView(_mlabelplacedestino.getObject(), Common.DipToCurrent(115), Common.DipToCurrent(30),
                _listwidth - Common.DipToCurrent(185), Common.DipToCurrent(20));
        functions._setlabelellipsize(mostCurrent.activityBA, _mlabelplacedestino, "MARQUEE");
        LabelWrapper _mlabeljobid = new LabelWrapper();
        _mlabeljobid.Initialize(mostCurrent.activityBA, "");
        _mlabeljobid.setGravity(Bit.Or(Gravity.TOP, Gravity.RIGHT));
        _mlabeljobid.setText(_id);
        _mlabeljobid.setTextSize(16.0F);
        _mlabeljobid.setTextColor(Colors.Yellow);
        _mpanel.AddView(_mlabeljobid.getObject(), _listwidth - Common.DipToCurrent(140), Common.DipToCurrent(5),
                Common.DipToCurrent(130), Common.DipToCurrent(20));
        LabelWrapper _mlabeljobprice = new LabelWrapper();
        _mlabeljobprice.Initialize(mostCurrent.activityBA, "");
        _mlabeljobprice.setGravity(Bit.Or(Gravity.TOP, Gravity.RIGHT));
        // A price of exactly 0 shows the stored quote text in red instead of a number. Rows also
        // get 0 whenever prices are hidden.
        if (_price == 0.0F) {
            _mlabeljobprice.setText(AppState._storeddata.Get("_quote"));
            _mlabeljobprice.setTextColor(Colors.Red);
        } else {
            _mlabeljobprice.setText(_price);
            _mlabeljobprice.setTextColor(Colors.Magenta);
        }
        _mlabeljobprice.setTextSize(16.0F);
        _mpanel.AddView(_mlabeljobprice.getObject(), _listwidth - Common.DipToCurrent(140), Common.DipToCurrent(30),
                Common.DipToCurrent(130), Common.DipToCurrent(20));
        return _mpanel;
    }

    public static String _destinationslistview_itemclick(int _position, Object _value) throws Exception {
        // The row value is the address string added by the long-press handler and is passed
        // straight to navigation before the overlay is closed.
        appfunctions._navigateto(mostCurrent.activityBA, BA.ObjectToString(_value));
        mostCurrent._clickdestinationlabel.setVisible(false);
        mostCurrent._destinationslistview.setVisible(false);
        mostCurrent._micimageview.setVisible(false);
        mostCurrent._destinationslistview.Clear();
        mostCurrent._reloadimageview.setVisible(true);
        _destinationsvisible = false;
        return "";
    }

    public static String _endtravelbutton_click() throws Exception {
        _settravelstatus("finishTravel");
        return "";
    }

    public static String _requestcompanydata() throws Exception {
        // The map is sent as JSON in a form field named data. The job name getCompanyData routes
        // the reply to case 0 of _jobdone.
        Map _map1 = new Map();
        httpjob _job = new httpjob();
        _map1.Initialize();
        _map1.Put("companyId", AppState._company_id);
        _map1.Put("jobsFilter", _jobsfilter);
        _map1.Put("action", "getCompanyData");
        Common.Log(BA.ObjectToString(_map1));
        _job._initialize(processBA, "getCompanyData", getObject());
        String _url = AppState._server_functions_file;
        _job._startpoststring(_url, "data=" + functions._maptojson(mostCurrent.activityBA, _map1));
        return "";
    }

    public static String _requestjobslist() throws Exception {
        Map _map1 = new Map();
        httpjob _job = new httpjob();
        _map1.Initialize();
        _map1.Put("driverId", AppState._driver_id);
        _map1.Put("companyId", AppState._company_id);
        _map1.Put("jobsFilter", _jobsfilter);
        _map1.Put("action", "getJobsList");
        Common.Log(BA.ObjectToString(_map1));
        // The dialog opened here is hidden in _jobdone, whether the request succeeds or fails.
        Common.ProgressDialogShow(mostCurrent.activityBA, "Searching Jobs...");
        // The job name getJobsData routes the reply to case 1 of _jobdone.
        _job._initialize(processBA, "getJobsData", getObject());
        String _url = AppState._server_functions_file;
        _job._startpoststring(_url, "data=" + functions._maptojson(mostCurrent.activityBA, _map1));
        return "";
    }

    public static String _globals() throws Exception {
        // Gives each view and image field of the current instance an empty wrapper, and resets the
        // voice action and overlay flag, before activity_create runs.
        mostCurrent._jobsspinner = new SpinnerWrapper();
        mostCurrent._jobslistview = new customlistview();
        mostCurrent._icondrawable = new BitmapDrawable();
        mostCurrent._destinationslistview = new ListViewWrapper();
        mostCurrent._clickdestinationlabel = new LabelWrapper();
        _muestra_precio_conductor = 0;
        mostCurrent._paneldestinationscustomlistview = new PanelWrapper();
        mostCurrent._micimageview = new ImageViewWrapper();
        _pendingvoiceaction = "";
        _destinationsvisible = false;
        mostCurrent._reloadimageview = new ImageViewWrapper();
        mostCurrent._poibluebitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._poiblueroundbitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._flaggreenbitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._flagredbitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._flaggreendrawable = new BitmapDrawable();
        mostCurrent._flagreddrawable = new BitmapDrawable();
        mostCurrent._returndrawable = new BitmapDrawable();
        mostCurrent._travelstatuspanel = new PanelWrapper();
        mostCurrent._starttravelbutton = new ButtonWrapper();
        mostCurrent._endtravelbutton = new ButtonWrapper();
        mostCurrent._flag1drawable = new BitmapDrawable();
        mostCurrent._flag2drawable = new BitmapDrawable();
        mostCurrent._flag0drawable = new BitmapDrawable();
        mostCurrent._cancelledjobdrawable = new BitmapDrawable();
        mostCurrent._resettravebutton = new ButtonWrapper();
        mostCurrent._myjobsbutton = new ButtonWrapper();
        mostCurrent._jobsbagbutton = new ButtonWrapper();
        mostCurrent._menujobslabel = new LabelWrapper();
        return "";
    }

    /**
     * The job name chosen when each request was started selects the branch below.
     */
    public static String _jobdone(httpjob _job) throws Exception {
        JSONParser _jsonparser = new JSONParser();
        Common.Log("JobName = " + _job._jobname + ", Success = " + BA.ObjectToString(_job._success));
        if (_job._success) {
            // switchObjectToInt gives the position of the job name among the three names:
            // getCompanyData is 0, getJobsData 1 and travelAction 2. Any other name reaches
            // default and does nothing.
            switch (BA.switchObjectToInt(_job._jobname, "getCompanyData", "getJobsData", "travelAction")) {
                case 0: {
                    _jsonparser.Initialize(_job._readresponsetext("UTF8"));
                    Common.Log("GET COMPANY DATA: " + BA.ObjectToString(_jsonparser));
                    Map _driverdata = _jsonparser.NextObject();
                    String _result = BA.ObjectToString(_driverdata.Get("result"));
                    Common.Log("GET COMPANY DATA result: " + _result);
                    if (_result.equals("ok")) {
                        // Stored before the jobs request, so the rows built from its reply know
                        // whether to show prices.
                        _muestra_precio_conductor = (int) BA.ObjectToNumber(_driverdata.Get("muestra_precio_conductor"));
                        Common.Log("muestra_precio_conductor:" + BA.NumberToString(_muestra_precio_conductor));
                        _requestjobslist();
                    }
                    break;
                }
                case 1: {
                    _jsonparser.Initialize(_job._readresponsetext("UTF8"));
                    Common.Log(BA.ObjectToString(_jsonparser));
                    Map _driverdata = _jsonparser.NextObject();
                    String _result = BA.ObjectToString(_driverdata.Get("result"));
                    // The list is emptied before the result is checked, so a reply that is not ok
                    // leaves it empty and shows the nothing-to-show toast.
                    mostCurrent._jobslistview._clear();
                    if (_result.equals("ok")) {
                        Common.Log(BA.ObjectToString(_driverdata.Get("data")));
                        List _jobs = functions._parsejsonarray(mostCurrent.activityBA,
                                BA.ObjectToString(_driverdata.Get("data")));
                        Map _jobsdata = new Map();
                        List _listitem = new List();
                        BitmapDrawable _jobicon = functions._loadassetdrawable(mostCurrent.activityBA,
                                "taxiYellow1.png");
                        _jobsdata.Initialize();
                        // Size minus one is an inclusive bound, so an empty data array runs no
                        // passes and leaves the list empty.
                        int _limit = _jobs.getSize() - 1;
                        for (int _n = 0; _n <= _limit; _n++) {
                            // Initialized again on each pass, so the row's tag list starts empty
                            // before its ten values are added.
                            _listitem.Initialize();
                            _jobsdata.setObject((Map.MyMap) _jobs.Get(_n));
                            Common.Log(BA.ObjectToString(_jobsdata));
                            int _retornojob = (int) BA.ObjectToNumber(_jobsdata.Get("retorno_job"));
                            String _origen;
                            String _destino;
                            String _parada1;
                            String _parada2;
                            String _parada3;
                            String _parada4;
                            String _parada5;
                            String _parada6;
                            // A return trip runs the route backwards
                            if (_retornojob == 1) {
                                // The names are chosen so the tag list below reads in travel
                                // order. A plain job gives origen, parada_1 to parada_6, destino;
                                // a return job gives destino, parada_6 down to parada_1, origen.
                                _origen = BA.ObjectToString(_jobsdata.Get("destino"));
                                _destino = BA.ObjectToString(_jobsdata.Get("origen"));
                                _parada6 = BA.ObjectToString(_jobsdata.Get("parada_6"));
                                _parada5 = BA.ObjectToString(_jobsdata.Get("parada_5"));
                                _parada4 = BA.ObjectToString(_jobsdata.Get("parada_4"));
                                _parada3 = BA.ObjectToString(_jobsdata.Get("parada_3"));
                                _parada2 = BA.ObjectToString(_jobsdata.Get("parada_2"));
                                _parada1 = BA.ObjectToString(_jobsdata.Get("parada_1"));
                            } else {
                                _origen = BA.ObjectToString(_jobsdata.Get("origen"));
                                _destino = BA.ObjectToString(_jobsdata.Get("destino"));
                                _parada6 = BA.ObjectToString(_jobsdata.Get("parada_1"));
                                _parada5 = BA.ObjectToString(_jobsdata.Get("parada_2"));
                                _parada4 = BA.ObjectToString(_jobsdata.Get("parada_3"));
                                _parada3 = BA.ObjectToString(_jobsdata.Get("parada_4"));
                                _parada2 = BA.ObjectToString(_jobsdata.Get("parada_5"));
                                _parada1 = BA.ObjectToString(_jobsdata.Get("parada_6"));
                            }
                            String _fechajob = BA.ObjectToString(_jobsdata.Get("fecha_job_formateada"));
                            String _horajob = BA.ObjectToString(_jobsdata.Get("hora_job"));
                            String _minutosjob = BA.ObjectToString(_jobsdata.Get("minutos_job"));
                            int _aceptadoconductorjob = (int) BA.ObjectToNumber(_jobsdata.Get("aceptado_conductor_job"));
                            int _estadojob = (int) BA.ObjectToNumber(_jobsdata.Get("estado_job"));
                            String _estado = BA.ObjectToString(_jobsdata.Get("estado"));
                            String _idjob = BA.ObjectToString(_jobsdata.Get("id_job"));
                            int _opcionretorno = (int) BA.ObjectToNumber(_jobsdata.Get("opcion_retorno"));
                            float _precio = 0.0F;
                            // Prices show only when the company flag is 1. With opcion_retorno 1
                            // the booking price is halved, so 40 becomes 20; otherwise it is used
                            // whole.
                            if (_muestra_precio_conductor == 1) {
                                if (_opcionretorno == 1) {
                                    _precio = (float) (BA.ObjectToNumber(_jobsdata.Get("precio_booking")) / 2.0);
                                } else {
                                    _precio = (float) BA.ObjectToNumber(_jobsdata.Get("precio_booking"));
                                }
                            }
                            // Tag list layout: 0 is the pickup, 1 to 6 the stops, 7 the drop-off,
                            // 8 id_booking and 9 id_job. The click handlers read index 9, and the
                            // long-press overlay reads indexes 0 to 7.
                            _listitem.AddAll(Common.ArrayToList(new Object[]{_origen, _parada6, _parada5, _parada4,
                                    _parada3, _parada2, _parada1, _destino, _jobsdata.Get("id_booking"),
                                    _jobsdata.Get("id_job")}));
                            // Each row is 70 dip tall and is laid out for the list's current pixel
                            // width.
                            mostCurrent._jobslistview._add(_createjobpanel(_jobicon, _idjob, _precio, _estado,
                                    _estadojob, _aceptadoconductorjob, _fechajob, _horajob, _minutosjob, _retornojob,
                                    _origen, _destino, mostCurrent._jobslistview._asview().getWidth()),
                                    Common.DipToCurrent(70), _listitem.getObject());
                        }
                        // This break leaves the ok branch, so the toast below runs only when the
                        // result is not ok.
                        break;
                    }
                    Common.ToastMessageShow(BA.ObjectToString(AppState._storeddata.Get("_nothing_to_show")), false);
                    break;
                }
                case 2: {
                    _jsonparser.Initialize(_job._readresponsetext("UTF8"));
                    Common.Log(BA.ObjectToString(_jsonparser));
                    Map _driverdata = _jsonparser.NextObject();
                    if (BA.ObjectToString(_driverdata.Get("result")).equals("ok")) {
                        // Only the Started and Finished statuses get a toast; any ok reply reloads
                        // the list.
                        if (_driverdata.Get("travelStatus").equals("Started")) {
                            Common.ToastMessageShow("Travel Started", false);
                        }
                        if (_driverdata.Get("travelStatus").equals("Finished")) {
                            Common.ToastMessageShow("Travel Finished", false);
                        }
                        _requestjobslist();
                    }
                    break;
                }
                default:
                    break;
            }
            // Reached after every successful reply, hiding the dialog opened by the list or travel
            // request.
            Common.ProgressDialogHide();
        } else {
            Common.Log("Error: " + _job._errormessage);
            Common.ToastMessageShow("Error: " + _job._errormessage, true);
            Common.ProgressDialogHide();
        }
        // Runs after both outcomes, so the job's downloaded file is always removed.
        _job._deletedownloadedfile();
        return "";
    }

    public static String _jobsbagbutton_click() throws Exception {
        // Switches to the unassigned filter and label and fetches again; while this filter is set,
        // long-presses only show a toast.
        mostCurrent._menujobslabel.setText(AppState._storeddata.Get("_unassigned_jobs"));
        _jobsfilter = 0;
        _requestjobslist();
        return "";
    }

    public static String _jobslistview_itemclick(int _position, Object _value) throws Exception {
        Common.Log(BA.ObjectToString(_value));
        List _listitem = new List();
        // The value is the tag list built in _jobdone. Its index 9, id_job, is left in _jobid, and
        // source_activity is set to jobs before the booking screen opens.
        _listitem.setObject((java.util.List) _value);
        _jobid = BA.ObjectToString(_listitem.Get(9));
        AppState._source_activity = "jobs";
        Common.StartActivity(mostCurrent.activityBA, booking.getObject());
        return "";
    }

    public static String _jobslistview_itemlongclick(int _position, Object _value) throws Exception {
        // The overlay opens only for a filter other than 0; in the jobs bag a toast asks to accept
        // the job first.
        if (_jobsfilter != 0) {
            List _listitem = new List();
            _listitem.setObject((java.util.List) _value);
            _jobid = BA.ObjectToString(_listitem.Get(9));
            Common.Log(BA.ObjectToString(_listitem));
            // Index 0 is the pickup, 1..6 the stops and 7 the drop-off
            for (int _n = 0; _n <= 7; _n++) {
                // Empty entries such as unused stops are skipped. Each row keeps its address as
                // its value for _destinationslistview_itemclick.
                if (!_listitem.Get(_n).equals("")) {
                    if (_n == 0) {
                        String _title = BA.ObjectToString(AppState._storeddata.Get("_pickup"));
                        mostCurrent._destinationslistview.AddTwoLinesAndBitmap2(_title,
                                BA.ObjectToString(_listitem.Get(_n)), mostCurrent._flaggreenbitmap.getObject(),
                                _listitem.Get(_n));
                    } else if (_n > 0 && _n <= 6) {
                        // Stops are titled by their tag index; index 3 gives the stop text
                        // followed by " - 3".
                        String _title = BA.ObjectToString(AppState._storeddata.Get("_stop")) + " - " + BA.NumberToString(_n);
                        mostCurrent._destinationslistview.AddTwoLinesAndBitmap2(_title,
                                BA.ObjectToString(_listitem.Get(_n)), mostCurrent._poiblueroundbitmap.getObject(),
                                _listitem.Get(_n));
                    } else if (_n > 6) {
                        String _title = BA.ObjectToString(AppState._storeddata.Get("_dropoff"));
                        mostCurrent._destinationslistview.AddTwoLinesAndBitmap2(_title,
                                BA.ObjectToString(_listitem.Get(_n)), mostCurrent._flagredbitmap.getObject(),
                                _listitem.Get(_n));
                    }
                }
            }
            // The overlay hides the reload icon and header and brings the destinations list and
            // travel panel to the front.
            mostCurrent._reloadimageview.setVisible(false);
            mostCurrent._menujobslabel.setVisible(false);
            mostCurrent._clickdestinationlabel.setVisible(true);
            mostCurrent._destinationslistview.setVisible(true);
            mostCurrent._destinationslistview.BringToFront();
            mostCurrent._micimageview.setVisible(true);
            mostCurrent._travelstatuspanel.setVisible(true);
            mostCurrent._travelstatuspanel.BringToFront();
            _destinationsvisible = true;
            return "";
        }
        Common.ToastMessageShow("First accept this job", true);
        return "";
    }

    public static String _micimageview_click() throws Exception {
        // Marks the next speech result as a destination request before listening, so _vr1_result
        // navigates instead of running a command.
        main._voicecommand = "askDestination";
        AppState._voicerecognizer.Listen(processBA);
        return "";
    }

    public static String _myjobsbutton_click() throws Exception {
        // Switches back to the assigned filter, the state create starts in, and fetches again.
        mostCurrent._menujobslabel.setText(AppState._storeddata.Get("_assigned_jobs"));
        _jobsfilter = 1;
        _requestjobslist();
        return "";
    }

    public static String _process_globals() throws Exception {
        // Resets the process-wide ids and filter; _activity_create then sets the filter to 1.
        _bookingid = "";
        _jobid = "";
        _jobsfilter = 0;
        return "";
    }

    public static String _ps1_sensorchanged(float[] _values) throws Exception {
        Common.Log(BA.NumberToString(_values[0]));
        // Listening starts only when the first value is exactly 0 and voice recognition is
        // enabled.
        if (_values[0] == 0.0F) {
            if (AppState._voice_recognition) {
                AppState._voicerecognizer.Listen(processBA);
            }
        }
        return "";
    }

    public static String _reloadimageview_click() throws Exception {
        _requestjobslist();
        return "";
    }

    public static String _resettravebutton_click() throws Exception {
        _settravelstatus("resetTravel");
        return "";
    }

    public static String _starttravelbutton_click() throws Exception {
        _settravelstatus("startTravel");
        return "";
    }

    public static String _settravelstatus(String _travelstatus) throws Exception {
        // Sends the chosen status with the job id last stored in _jobid. The start, end and reset
        // buttons pass startTravel, finishTravel and resetTravel, and the reply reaches case 2 of
        // _jobdone.
        Map _map1 = new Map();
        httpjob _job = new httpjob();
        _map1.Initialize();
        _map1.Put("driverId", AppState._driver_id);
        _map1.Put("companyId", AppState._company_id);
        _map1.Put("travelStatus", _travelstatus);
        _map1.Put("jobId", _jobid);
        _map1.Put("action", "travelAction");
        Common.ProgressDialogShow(mostCurrent.activityBA, "Establishing Travel Status...");
        _job._initialize(processBA, "travelAction", getObject());
        String _url = AppState._server_functions_file;
        _job._startpoststring(_url, "data=" + functions._maptojson(mostCurrent.activityBA, _map1));
        return "";
    }

    public static String _vr1_result(boolean _success, List _results) throws Exception {
        // The pending action is set by the mic tap or the navigate command, and cleared once navigated;
        // any other value sends the speech result to the shared command handler.
        if (main._voicecommand.equals("askDestination")) {
            // Only the first recognized phrase is used: it is spoken after the stored prefix and
            // then navigated to. Any exception, including one from an empty result list, is stored
            // and logged instead of thrown.
            try {
                AppState._texttospeech.Speak(BA.ObjectToString(AppState._storeddata.Get("_the_selected_destination_is"))
                        + BA.ObjectToString(_results.Get(0)), false);
                appfunctions._navigateto(mostCurrent.activityBA, BA.ObjectToString(_results.Get(0)));
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            }
        } else {
            appfunctions._handlecommand(mostCurrent.activityBA, _success, _results, mostCurrent._activity);
        }
        return "";
    }

    private static class ResumeMessage implements Runnable {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive.
         */
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Skips the event if the activity was paused or replaced between posting and running.
            if (jobs.mostCurrent != null && jobs.mostCurrent == activity.get()) {
                jobs.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (jobs) Resume **");
                jobs.processBA.raiseEvent(jobs.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Raises activity_keypress either later through run or at once through runDirectly, and turns
     * its result into handled or not.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) jobs.processBA.raiseEvent2(jobs.this._activity, false, "activity_keypress",
                    false, keyCode);
            // A false result lets back finish the activity and lets other keys fall through to the
            // default; a null or true result consumes the key.
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    jobs.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is passed as the event sender, and the click always counts as
            // handled.
            jobs.processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Does nothing once the first layout has run or when no instance is current.
            if (!jobs.afterFirstLayout && jobs.mostCurrent != null) {
                // A width of 0 means no layout pass has happened yet, so it checks again every 5
                // ms.
                if (jobs.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Fixes the layout params to the measured size before the create code adds
                    // views.
                    jobs.mostCurrent.layout.getLayoutParams().height = jobs.mostCurrent.layout.getHeight();
                    jobs.mostCurrent.layout.getLayoutParams().width = jobs.mostCurrent.layout.getWidth();
                    jobs.afterFirstLayout = true;
                    jobs.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
