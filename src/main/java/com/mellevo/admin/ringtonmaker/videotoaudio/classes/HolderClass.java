package com.mellevo.admin.ringtonmaker.videotoaudio.classes;

import com.mellevo.admin.ringtonmaker.mp3cutter.Holder;

/**
 * One extracted audio file: its title and local path.
 */
public class HolderClass extends Holder {
}
