// Stand-in for com.hbb20's CountryCodePicker: a text view showing the selected country as
// "<region> +<calling code>" (e.g. "US +1"). It starts on the device locale's country (US when
// the locale has none that libphonenumber knows); a tap opens a list of every region libphonenumber
// supports to choose from. Calling codes come from libphonenumber.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String regionCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String region = Locale.getDefault().getCountry();
        selectRegion(phoneUtil.getSupportedRegions().contains(region) ? region : "US");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    /** Selects the main country of a calling code (1 selects US); unknown codes are ignored. */
    public void setCountryForPhoneCode(int countryCode) {
        String region = phoneUtil.getRegionCodeForCountryCode(countryCode);
        if (phoneUtil.getSupportedRegions().contains(region)) {
            selectRegion(region);
        }
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneUtil.getCountryCodeForRegion(regionCode);
    }

    private void selectRegion(String region) {
        regionCode = region;
        setText(region + " +" + phoneUtil.getCountryCodeForRegion(region));
    }

    private void showChoices() {
        final List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return displayName(a).compareToIgnoreCase(displayName(b));
            }
        });
        CharSequence[] labels = new CharSequence[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            String region = regions.get(i);
            labels[i] = displayName(region) + " (+" + phoneUtil.getCountryCodeForRegion(region) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectRegion(regions.get(which));
                    }
                })
                .show();
    }

    private static String displayName(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
