/*
 * Builds the settings screen from a preference XML and wires each entry to a screen, a dialog or a
 * server call, showing or hiding entries based on the current user's stored state. onCreate wipes
 * the default shared preferences first, so switches start from their XML defaults and are then set
 * from SharedUtils, which keeps the saved elite and camera choices. Turning the elite switch on
 * goes through EliteModeActivity. Its result, read in onActivityResult, adds the deposit and
 * withdrawal entries through activateEliteMode and opens the deposit picker. doDeposit fetches the
 * allowed amounts once, keeps them in depositAmounts, and calls itself again to show them.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.EditText;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.credential.LoginActivity;
import com.dorvinix.doubledog.activity.navigation.profile.EditProfileActivity;
import com.dorvinix.doubledog.activity.other.UsersListActivity;
import com.dorvinix.doubledog.activity.other.WebViewInfoActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.SharedUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Request code passed to startActivityForResult when opening EliteModeActivity;
     * onActivityResult acts only when this code and RESULT_OK both match.
     */
    private static final int ELITE_MODE_CODE = 1;
    /**
     * Dollar amounts offered for deposit, null until the first successful product fetch; once set
     * they are reused for the life of this activity and never fetched again.
     */
    private List<Integer> depositAmounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset stored preference values before loading the screen
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit().clear().apply();
        // Must run after the clear above so every findPreference below sees preferences built from
        // this XML; each key looked up afterwards is used without a null check, so it has to exist
        // in that XML.
        addPreferencesFromResource(R.xml.activity_settings_preferences);
        Preference rulesFAQPreference = findPreference("rules_and_faq");
        // The rules, privacy and terms entries each open WebViewInfoActivity with a caption key
        // and a page under RestUrl.BASE_SECOND_URL, and return true to mark the click as handled.
        rulesFAQPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, WebViewInfoActivity.class);
                intent.putExtra("CAPTION", "rules_caption");
                intent.putExtra("URL", RestUrl.BASE_SECOND_URL + "/doubledog/rules");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });


        Preference privacyPolicyPreference = findPreference("privacy_policy");
        privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, WebViewInfoActivity.class);
                intent.putExtra("CAPTION", "privacy_policy");
                intent.putExtra("URL", RestUrl.BASE_SECOND_URL + "/privacy/DOUBLE_DOG");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        Preference termsOfServicePreference = findPreference("terms");
        termsOfServicePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, WebViewInfoActivity.class);
                intent.putExtra("CAPTION", "terms");
                intent.putExtra("URL", RestUrl.BASE_SECOND_URL + "/terms/DOUBLE_DOG");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        Preference feedbackPreference = findPreference("feedback");
        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedback();
                return true;
            }
        });

        Preference logOutPreference = findPreference("logout");
        logOutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears the session through the application; finishAffinity then closes this
                // activity and those beneath it with the same affinity, so Back from the new
                // LoginActivity does not lead into signed-in screens.
                DoubleDogApplication.handleLogout();
                finishAffinity();

                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        Preference editProfilePreference = findPreference("edit_profile");
        editProfilePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, EditProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        // Following and Blocked share UsersListActivity, and the AppConst.TYPE extra picks which
        // list it shows.
        Preference followingPreference = findPreference("following");
        followingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, UsersListActivity.class);
                intent.putExtra(AppConst.TYPE, AppConst.TYPE_FOLLOWING);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        Preference blockedPreference = findPreference("blocked");
        blockedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, UsersListActivity.class);
                intent.putExtra(AppConst.TYPE, AppConst.TYPE_BLOCKED);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        });

        Preference deactivatePreference = findPreference("deactivate");
        deactivatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                deactivate();
                return true;
            }
        });

        // Turning this switch on never stores the elite flag here; it is stored only after
        // EliteModeActivity reports success. Turning it off clears the flag and removes the
        // deposit and withdrawal entries that activateEliteMode added.
        SwitchPreference eliteModePreference = (SwitchPreference) findPreference("elite_mode");
        eliteModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is read back through its string, so only "true" in any letter
                // case counts as switching on.
                if (Boolean.valueOf(String.valueOf(newValue))) {
                    UserDto user = DoubleDogApplication.getCurrentUser();
                    // A puppy with a balance of zero or below gets only a dialog; a puppy with any
                    // positive balance, or any user who is not a puppy, goes to EliteModeActivity.
                    if (user.isPuppy() && !(user.getBalance(true) > 0)) {
                        new AlertDialog.Builder(SettingsActivity.this)
                                .setTitle("Puppy")
                                .setMessage("Send 10 dares to become a Player and activate ELITE mode.")
                                .setPositiveButton(getString(R.string.ok), null).show();
                    } else {
                        startActivityForResult(new Intent(SettingsActivity.this, EliteModeActivity.class), ELITE_MODE_CODE);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    SharedUtils.setEliteModeEnabled(false);
                    // The null checks cover the case where the entries were never added, because
                    // elite mode was not activated on this screen.
                    PreferenceCategory category = (PreferenceCategory) findPreference("elitemode_category");
                    Preference depositPref = findPreference("deposit");
                    if (depositPref != null) {
                        category.removePreference(depositPref);
                    }
                    Preference withdrawPref = findPreference("withdrawal");
                    if (withdrawPref != null) {
                        category.removePreference(withdrawPref);
                    }
                }

                // The listener returns true in every branch, so the switch always takes the new
                // value.
                return true;
            }
        });

        SwitchPreference camera2Pref = (SwitchPreference) findPreference("camera_2");
        camera2Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saves the switch state to SharedUtils on each change; because onCreate clears
                // the default preferences, SharedUtils is where the choice lasts between visits.
                SharedUtils.setCamera2(Boolean.valueOf(String.valueOf(newValue)));

                return true;
            }
        });
        // Runs after the listener is attached; setChecked does not call the change listener, so
        // this only restores the saved value into the cleared switch.
        camera2Pref.setChecked(SharedUtils.isCamera2());

        // Age is the difference in calendar years and ignores the birthday. A birth year below 1
        // is treated as unknown and hides Filtering, the same as an age under 18. For example, a
        // birth year 17 before the current year gives 17 and the entry is removed, while 18 keeps
        // it and its click opens FilteringActivity.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        UserDto currentDto = DoubleDogApplication.getCurrentUser();
        int userAge = currentYear - currentDto.mBirthYear;
        if (currentDto.mBirthYear < 1 || userAge < 18) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("account_category");
            preferenceCategory.removePreference(findPreference("filtering"));
        } else {
            Preference filterPreference = findPreference("filtering");
            filterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsActivity.this, FilteringActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return true;
                }
            });
        }

        // Restores the deposit and withdrawal entries for users who enabled elite mode before; it
        // runs last so the switch is checked after the preferences were cleared.
        if (SharedUtils.isEliteModeEnabled()) {
            activateEliteMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called each time the screen comes back to the foreground, such as after
        // EditProfileActivity, DepositActivity or WithdrawalActivity closes.
        DoubleDogApplication.loadUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, including a cancel, leave the switch as the user set it. When
        // EliteModeActivity returns activate true, the entries are added, the flag is stored and
        // the deposit picker opens at once. When it returns false, the switch is unchecked without
        // calling the change listener, so the flag and the entries are left untouched.
        if (requestCode == ELITE_MODE_CODE && resultCode == RESULT_OK) {
            boolean activated = data.getBooleanExtra("activate", false);
            if (activated) {
                activateEliteMode();
                SharedUtils.setEliteModeEnabled(true);
                doDeposit();
            } else {
                SwitchPreference switchPreference = (SwitchPreference) findPreference("elite_mode");
                switchPreference.setChecked(false);
            }
        }
    }

    /**
     * Checks the elite switch and appends new Deposit and Withdrawal entries to the elite category
     * under the keys deposit and withdrawal, the same keys the switch-off branch in onCreate looks
     * up to remove them.
     */
    private void activateEliteMode() {
        SwitchPreference switchPreference = (SwitchPreference) findPreference("elite_mode");
        switchPreference.setChecked(true);
        Preference depositPref = new Preference(this);
        depositPref.setKey("deposit");
        depositPref.setTitle(getString(R.string.deposit));
        depositPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                doDeposit();
                return true;
            }
        });

        Preference withdrawPref = new Preference(this);
        withdrawPref.setKey("withdrawal");
        withdrawPref.setTitle(getString(R.string.withdrawal));
        withdrawPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                UserDto user = DoubleDogApplication.getCurrentUser();
                // The withdrawal screen opens only when available funds reach the server minimum.
                // For example, with a minimum of 20, funds of 20 open WithdrawalActivity, while 19
                // show the minimumNotMet text filled with $20.
                if (user.getAvailableFunds(true) >= user.mAppData.mMinimumWithdrawal) {
                    Intent intent = new Intent(SettingsActivity.this, WithdrawalActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle(getString(R.string.withdrawal))
                            .setMessage(String.format(getString(R.string.minimumNotMet), "$" + user.mAppData.mMinimumWithdrawal))
                            .setPositiveButton(getString(R.string.ok), null).show();
                }

                return true;
            }
        });

        PreferenceCategory category = (PreferenceCategory) findPreference("elitemode_category");
        category.addPreference(depositPref);
        category.addPreference(withdrawPref);
    }

    /**
     * Works in two passes. With no cached amounts it fetches them, stores them and calls itself
     * again from the callback to show the list. When offline it only shows the no-internet alert.
     */
    private void doDeposit() {
        if (depositAmounts == null) {
            if (CommonUtils.isOnline()) {

                RetrofitSingleton.APP_REST.getStripeProducts().
                        enqueue(new IndicatorCallback<List<Integer>>(this, "Loading products...") {
                            @Override
                            public void onResponse(final Call<List<Integer>> call, final Response<List<Integer>> response) {
                                super.onResponse(call, response);
                                // The second pass is skipped if the request failed or the activity
                                // is closing, so no dialog is built for a window that is going
                                // away; depositAmounts then stays null and the next deposit tap
                                // fetches again.
                                if (response.isSuccessful() && !isFinishing()) {
                                    depositAmounts = response.body();
                                    doDeposit();
                                }
                            }

                            @Override
                            public void onFailure(final Call<List<Integer>> call, final Throwable t) {
                                super.onFailure(call, t);

                            }
                        });
            } else {
                CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            }
        } else {
            // Each amount becomes a dollar label in the same order, so the dialog's which index
            // maps straight back into depositAmounts. For example, [5, 10] shows $5 and $10, and
            // tapping $10 passes the Integer 10 as the amount extra.
            String[] items = new String[depositAmounts.size()];
            for (int i = 0; i < depositAmounts.size(); i++) {
                items[i] = "$" + String.valueOf(depositAmounts.get(i));
            }

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.deposit))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SettingsActivity.this, DepositActivity.class);
                            intent.putExtra("amount", (Serializable) depositAmounts.get(which));
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }).show();
        }
    }

    private void deactivate() {
        // The EditText is the dialog's free-text reason; its content goes to disableUser only when
        // YES is tapped, and NO dismisses the dialog without a call.
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.deactivate_account))
                .setMessage(getString(R.string.why_deactivate))
                .setView(editText)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        RetrofitSingleton.USER_REST.disableUser(editText.getText().toString()).
                                enqueue(new IndicatorCallback<Void>(SettingsActivity.this) {
                                    @Override
                                    public void onResponse(final Call<Void> call, final Response<Void> response) {
                                        super.onResponse(call, response);
                                        // Logout and the jump to LoginActivity run only if the
                                        // server deactivated the account and this activity is
                                        // still open when the call returns.
                                        if (response.isSuccessful() && !isFinishing()) {
                                            DoubleDogApplication.handleLogout();
                                            finishAffinity();

                                            Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    }

                                    @Override
                                    public void onFailure(final Call<Void> call, final Throwable t) {
                                        super.onFailure(call, t);
                                    }
                                });
                    }
                }).setNegativeButton("NO", null).show();
    }

    private void sendFeedback() {
        // ACTION_SENDTO with a mailto: URI offers apps that handle email addresses. The subject
        // and body are filled from string resources with the current username, and the body also
        // names the Android release.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.support_email_subject), DoubleDogApplication.getCurrentUser().mUsername));

        String mailMessage = String.format(getResources().getString(R.string.support_email_message),
                DoubleDogApplication.getCurrentUser().mUsername,
                "1.17.0", "Android " + Build.VERSION.RELEASE);
        intent.putExtra(Intent.EXTRA_TEXT, mailMessage);

        // An ActivityNotFoundException from the launch is shown as a toast instead of being left
        // to end the activity.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            CommonUtils.showToastmessage("There are no email clients installed");
        }
    }
}
