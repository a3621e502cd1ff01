package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import com.mellevo.admin.ringtonmaker.videotoaudio.ads.AdIntegrationForConversion;

/**
 * The conversion screen's base: the navigation drawer of BaseActivity, and the medium-rectangle
 * banner of AdIntegrationForConversion, whose AdView follows the screen's pause, resume and destroy.
 */
public class BaseActivityForConversion extends AdIntegrationForConversion {
}
