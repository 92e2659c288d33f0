/*
 * Maps a color temperature in kelvin to an opaque RGB color and to a list of localized text labels
 * for that temperature. A static table, filled once when the class is initialised, holds 391
 * reference colors keyed from 1000 to 40000 in steps of 100. colorForKelvin clamps its input to
 * that range, returns a table entry directly when the input is a multiple of 100, and otherwise
 * blends the two neighbouring entries channel by channel. infoForKelvin does not use the table; it
 * checks the input against a fixed series of open ranges and collects the string resource for each
 * range that matches. Both methods are static and share no mutable state beyond the table, which
 * is only read after the static initializer finishes.
 */
package com.galmerel.ledtobulb;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;

import com.galmerel.lib.CoreApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only utility: it has no instance state, and both public methods work from their argument
 * plus the class-level table, so callers never need to construct it.
 */
public class KelvinColors {

    /**
     * Keys are kelvin values and values are boxed ARGB ints from Color.rgb; the field is written
     * only by the static initializer below, and the JVM finishes class initialisation before any
     * thread can run colorForKelvin, so later reads see the complete table.
     */
    private static SparseArray<Integer> kelvinColors = new SparseArray<>();

    static {
        // Entries are appended in strictly ascending key order, which lets SparseArray.append add
        // each one at the end instead of searching for an insertion point; keeping every step at
        // exactly 100 K matters because colorForKelvin computes neighbour keys by rounding down to
        // a multiple of 100 and expects both keys to exist.
        kelvinColors.append(1000, Color.rgb(255, 51, 0));
        kelvinColors.append(1100, Color.rgb(255, 66, 0));
        kelvinColors.append(1200, Color.rgb(255, 82, 0));
        kelvinColors.append(1300, Color.rgb(255, 93, 0));
        kelvinColors.append(1400, Color.rgb(255, 102, 0));
        kelvinColors.append(1500, Color.rgb(255, 111, 0));
        kelvinColors.append(1600, Color.rgb(255, 118, 0));
        kelvinColors.append(1700, Color.rgb(255, 124, 0));
        kelvinColors.append(1800, Color.rgb(255, 130, 0));
        kelvinColors.append(1900, Color.rgb(255, 135, 0));
        // From here the blue channel leaves zero; the 1000 to 1900 entries are pure red-orange
        // with blue at 0, so interpolation below 2000 can never produce any blue.
        kelvinColors.append(2000, Color.rgb(255, 141, 11));
        kelvinColors.append(2100, Color.rgb(255, 146, 29));
        kelvinColors.append(2200, Color.rgb(255, 152, 41));
        kelvinColors.append(2300, Color.rgb(255, 157, 51));
        kelvinColors.append(2400, Color.rgb(255, 162, 60));
        kelvinColors.append(2500, Color.rgb(255, 166, 69));
        kelvinColors.append(2600, Color.rgb(255, 170, 77));
        kelvinColors.append(2700, Color.rgb(255, 174, 84));
        kelvinColors.append(2800, Color.rgb(255, 178, 91));
        kelvinColors.append(2900, Color.rgb(255, 182, 98));
        kelvinColors.append(3000, Color.rgb(255, 185, 105));
        kelvinColors.append(3100, Color.rgb(255, 189, 111));
        kelvinColors.append(3200, Color.rgb(255, 192, 118));
        kelvinColors.append(3300, Color.rgb(255, 195, 124));
        kelvinColors.append(3400, Color.rgb(255, 198, 130));
        kelvinColors.append(3500, Color.rgb(255, 201, 135));
        kelvinColors.append(3600, Color.rgb(255, 203, 141));
        kelvinColors.append(3700, Color.rgb(255, 206, 146));
        kelvinColors.append(3800, Color.rgb(255, 208, 151));
        kelvinColors.append(3900, Color.rgb(255, 211, 156));
        kelvinColors.append(4000, Color.rgb(255, 213, 161));
        kelvinColors.append(4100, Color.rgb(255, 215, 166));
        kelvinColors.append(4200, Color.rgb(255, 217, 171));
        kelvinColors.append(4300, Color.rgb(255, 219, 175));
        kelvinColors.append(4400, Color.rgb(255, 221, 180));
        kelvinColors.append(4500, Color.rgb(255, 223, 184));
        kelvinColors.append(4600, Color.rgb(255, 225, 188));
        kelvinColors.append(4700, Color.rgb(255, 226, 192));
        kelvinColors.append(4800, Color.rgb(255, 228, 196));
        kelvinColors.append(4900, Color.rgb(255, 229, 200));
        kelvinColors.append(5000, Color.rgb(255, 231, 204));
        kelvinColors.append(5100, Color.rgb(255, 232, 208));
        kelvinColors.append(5200, Color.rgb(255, 234, 211));
        kelvinColors.append(5300, Color.rgb(255, 235, 215));
        kelvinColors.append(5400, Color.rgb(255, 237, 218));
        kelvinColors.append(5500, Color.rgb(255, 238, 222));
        kelvinColors.append(5600, Color.rgb(255, 239, 225));
        kelvinColors.append(5700, Color.rgb(255, 240, 228));
        kelvinColors.append(5800, Color.rgb(255, 241, 231));
        kelvinColors.append(5900, Color.rgb(255, 243, 234));
        kelvinColors.append(6000, Color.rgb(255, 244, 237));
        kelvinColors.append(6100, Color.rgb(255, 245, 240));
        kelvinColors.append(6200, Color.rgb(255, 246, 243));
        kelvinColors.append(6300, Color.rgb(255, 247, 245));
        kelvinColors.append(6400, Color.rgb(255, 248, 248));
        kelvinColors.append(6500, Color.rgb(255, 249, 251));
        kelvinColors.append(6600, Color.rgb(255, 249, 253));
        // Around 6600 to 6700 the table changes shape: red has been 255 for every entry up to 6600
        // and starts to fall here, while blue reaches 255 and stays there for the rest of the
        // table, so colors above this point shift toward blue.
        kelvinColors.append(6700, Color.rgb(254, 250, 255));
        kelvinColors.append(6800, Color.rgb(252, 248, 255));
        kelvinColors.append(6900, Color.rgb(250, 247, 255));
        kelvinColors.append(7000, Color.rgb(247, 245, 255));
        kelvinColors.append(7100, Color.rgb(245, 244, 255));
        kelvinColors.append(7200, Color.rgb(243, 243, 255));
        kelvinColors.append(7300, Color.rgb(241, 241, 255));
        kelvinColors.append(7400, Color.rgb(239, 240, 255));
        kelvinColors.append(7500, Color.rgb(238, 239, 255));
        kelvinColors.append(7600, Color.rgb(236, 238, 255));
        kelvinColors.append(7700, Color.rgb(234, 237, 255));
        kelvinColors.append(7800, Color.rgb(233, 236, 255));
        kelvinColors.append(7900, Color.rgb(231, 234, 255));
        kelvinColors.append(8000, Color.rgb(229, 233, 255));
        kelvinColors.append(8100, Color.rgb(228, 233, 255));
        kelvinColors.append(8200, Color.rgb(227, 232, 255));
        kelvinColors.append(8300, Color.rgb(225, 231, 255));
        kelvinColors.append(8400, Color.rgb(224, 230, 255));
        kelvinColors.append(8500, Color.rgb(223, 229, 255));
        kelvinColors.append(8600, Color.rgb(221, 228, 255));
        kelvinColors.append(8700, Color.rgb(220, 227, 255));
        kelvinColors.append(8800, Color.rgb(219, 226, 255));
        kelvinColors.append(8900, Color.rgb(218, 226, 255));
        kelvinColors.append(9000, Color.rgb(217, 225, 255));
        kelvinColors.append(9100, Color.rgb(216, 224, 255));
        kelvinColors.append(9200, Color.rgb(215, 223, 255));
        kelvinColors.append(9300, Color.rgb(214, 223, 255));
        kelvinColors.append(9400, Color.rgb(213, 222, 255));
        kelvinColors.append(9500, Color.rgb(212, 221, 255));
        kelvinColors.append(9600, Color.rgb(211, 221, 255));
        kelvinColors.append(9700, Color.rgb(210, 220, 255));
        kelvinColors.append(9800, Color.rgb(209, 220, 255));
        kelvinColors.append(9900, Color.rgb(208, 219, 255));
        // Neighbouring entries at the high end often repeat exactly, as 10000 and 10100 do here;
        // interpolating between two equal entries returns that same color, so many inputs in the
        // upper range map to identical colors.
        kelvinColors.append(10000, Color.rgb(207, 218, 255));
        kelvinColors.append(10100, Color.rgb(207, 218, 255));
        kelvinColors.append(10200, Color.rgb(206, 217, 255));
        kelvinColors.append(10300, Color.rgb(205, 217, 255));
        kelvinColors.append(10400, Color.rgb(204, 216, 255));
        kelvinColors.append(10500, Color.rgb(204, 216, 255));
        kelvinColors.append(10600, Color.rgb(203, 215, 255));
        kelvinColors.append(10700, Color.rgb(202, 215, 255));
        kelvinColors.append(10800, Color.rgb(202, 214, 255));
        kelvinColors.append(10900, Color.rgb(201, 214, 255));
        kelvinColors.append(11000, Color.rgb(200, 213, 255));
        kelvinColors.append(11100, Color.rgb(200, 213, 255));
        kelvinColors.append(11200, Color.rgb(199, 212, 255));
        kelvinColors.append(11300, Color.rgb(198, 212, 255));
        kelvinColors.append(11400, Color.rgb(198, 212, 255));
        kelvinColors.append(11500, Color.rgb(197, 211, 255));
        kelvinColors.append(11600, Color.rgb(197, 211, 255));
        kelvinColors.append(11700, Color.rgb(196, 210, 255));
        kelvinColors.append(11800, Color.rgb(196, 210, 255));
        kelvinColors.append(11900, Color.rgb(195, 210, 255));
        kelvinColors.append(12000, Color.rgb(195, 209, 255));
        kelvinColors.append(12100, Color.rgb(194, 209, 255));
        kelvinColors.append(12200, Color.rgb(194, 208, 255));
        kelvinColors.append(12300, Color.rgb(193, 208, 255));
        kelvinColors.append(12400, Color.rgb(193, 208, 255));
        kelvinColors.append(12500, Color.rgb(192, 207, 255));
        kelvinColors.append(12600, Color.rgb(192, 207, 255));
        kelvinColors.append(12700, Color.rgb(191, 207, 255));
        kelvinColors.append(12800, Color.rgb(191, 206, 255));
        kelvinColors.append(12900, Color.rgb(190, 206, 255));
        kelvinColors.append(13000, Color.rgb(190, 206, 255));
        kelvinColors.append(13100, Color.rgb(190, 206, 255));
        kelvinColors.append(13200, Color.rgb(189, 205, 255));
        kelvinColors.append(13300, Color.rgb(189, 205, 255));
        kelvinColors.append(13400, Color.rgb(188, 205, 255));
        kelvinColors.append(13500, Color.rgb(188, 204, 255));
        kelvinColors.append(13600, Color.rgb(188, 204, 255));
        kelvinColors.append(13700, Color.rgb(187, 204, 255));
        kelvinColors.append(13800, Color.rgb(187, 204, 255));
        kelvinColors.append(13900, Color.rgb(187, 203, 255));
        kelvinColors.append(14000, Color.rgb(186, 203, 255));
        kelvinColors.append(14100, Color.rgb(186, 203, 255));
        kelvinColors.append(14200, Color.rgb(186, 203, 255));
        kelvinColors.append(14300, Color.rgb(185, 202, 255));
        kelvinColors.append(14400, Color.rgb(185, 202, 255));
        kelvinColors.append(14500, Color.rgb(185, 202, 255));
        kelvinColors.append(14600, Color.rgb(184, 202, 255));
        kelvinColors.append(14700, Color.rgb(184, 201, 255));
        kelvinColors.append(14800, Color.rgb(184, 201, 255));
        kelvinColors.append(14900, Color.rgb(184, 201, 255));
        kelvinColors.append(15000, Color.rgb(183, 201, 255));
        kelvinColors.append(15100, Color.rgb(183, 201, 255));
        kelvinColors.append(15200, Color.rgb(183, 200, 255));
        kelvinColors.append(15300, Color.rgb(182, 200, 255));
        kelvinColors.append(15400, Color.rgb(182, 200, 255));
        kelvinColors.append(15500, Color.rgb(182, 200, 255));
        kelvinColors.append(15600, Color.rgb(182, 200, 255));
        kelvinColors.append(15700, Color.rgb(181, 199, 255));
        kelvinColors.append(15800, Color.rgb(181, 199, 255));
        kelvinColors.append(15900, Color.rgb(181, 199, 255));
        kelvinColors.append(16000, Color.rgb(181, 199, 255));
        kelvinColors.append(16100, Color.rgb(180, 199, 255));
        kelvinColors.append(16200, Color.rgb(180, 198, 255));
        kelvinColors.append(16300, Color.rgb(180, 198, 255));
        kelvinColors.append(16400, Color.rgb(180, 198, 255));
        kelvinColors.append(16500, Color.rgb(179, 198, 255));
        kelvinColors.append(16600, Color.rgb(179, 198, 255));
        kelvinColors.append(16700, Color.rgb(179, 198, 255));
        kelvinColors.append(16800, Color.rgb(179, 197, 255));
        kelvinColors.append(16900, Color.rgb(179, 197, 255));
        kelvinColors.append(17000, Color.rgb(178, 197, 255));
        kelvinColors.append(17100, Color.rgb(178, 197, 255));
        kelvinColors.append(17200, Color.rgb(178, 197, 255));
        kelvinColors.append(17300, Color.rgb(178, 197, 255));
        kelvinColors.append(17400, Color.rgb(178, 196, 255));
        kelvinColors.append(17500, Color.rgb(177, 196, 255));
        kelvinColors.append(17600, Color.rgb(177, 196, 255));
        kelvinColors.append(17700, Color.rgb(177, 196, 255));
        kelvinColors.append(17800, Color.rgb(177, 196, 255));
        kelvinColors.append(17900, Color.rgb(177, 196, 255));
        kelvinColors.append(18000, Color.rgb(176, 196, 255));
        kelvinColors.append(18100, Color.rgb(176, 195, 255));
        kelvinColors.append(18200, Color.rgb(176, 195, 255));
        kelvinColors.append(18300, Color.rgb(176, 195, 255));
        kelvinColors.append(18400, Color.rgb(176, 195, 255));
        kelvinColors.append(18500, Color.rgb(176, 195, 255));
        kelvinColors.append(18600, Color.rgb(175, 195, 255));
        kelvinColors.append(18700, Color.rgb(175, 195, 255));
        kelvinColors.append(18800, Color.rgb(175, 194, 255));
        kelvinColors.append(18900, Color.rgb(175, 194, 255));
        kelvinColors.append(19000, Color.rgb(175, 194, 255));
        kelvinColors.append(19100, Color.rgb(175, 194, 255));
        kelvinColors.append(19200, Color.rgb(174, 194, 255));
        kelvinColors.append(19300, Color.rgb(174, 194, 255));
        kelvinColors.append(19400, Color.rgb(174, 194, 255));
        kelvinColors.append(19500, Color.rgb(174, 194, 255));
        kelvinColors.append(19600, Color.rgb(174, 194, 255));
        kelvinColors.append(19700, Color.rgb(174, 193, 255));
        kelvinColors.append(19800, Color.rgb(174, 193, 255));
        kelvinColors.append(19900, Color.rgb(173, 193, 255));
        kelvinColors.append(20000, Color.rgb(173, 193, 255));
        kelvinColors.append(20100, Color.rgb(173, 193, 255));
        kelvinColors.append(20200, Color.rgb(173, 193, 255));
        kelvinColors.append(20300, Color.rgb(173, 193, 255));
        kelvinColors.append(20400, Color.rgb(173, 193, 255));
        kelvinColors.append(20500, Color.rgb(173, 193, 255));
        kelvinColors.append(20600, Color.rgb(173, 192, 255));
        kelvinColors.append(20700, Color.rgb(172, 192, 255));
        kelvinColors.append(20800, Color.rgb(172, 192, 255));
        kelvinColors.append(20900, Color.rgb(172, 192, 255));
        kelvinColors.append(21000, Color.rgb(172, 192, 255));
        kelvinColors.append(21100, Color.rgb(172, 192, 255));
        kelvinColors.append(21200, Color.rgb(172, 192, 255));
        kelvinColors.append(21300, Color.rgb(172, 192, 255));
        kelvinColors.append(21400, Color.rgb(172, 192, 255));
        kelvinColors.append(21500, Color.rgb(171, 192, 255));
        kelvinColors.append(21600, Color.rgb(171, 192, 255));
        kelvinColors.append(21700, Color.rgb(171, 191, 255));
        kelvinColors.append(21800, Color.rgb(171, 191, 255));
        kelvinColors.append(21900, Color.rgb(171, 191, 255));
        kelvinColors.append(22000, Color.rgb(171, 191, 255));
        kelvinColors.append(22100, Color.rgb(171, 191, 255));
        kelvinColors.append(22200, Color.rgb(171, 191, 255));
        kelvinColors.append(22300, Color.rgb(171, 191, 255));
        kelvinColors.append(22400, Color.rgb(170, 191, 255));
        kelvinColors.append(22500, Color.rgb(170, 191, 255));
        kelvinColors.append(22600, Color.rgb(170, 191, 255));
        kelvinColors.append(22700, Color.rgb(170, 191, 255));
        kelvinColors.append(22800, Color.rgb(170, 190, 255));
        kelvinColors.append(22900, Color.rgb(170, 190, 255));
        kelvinColors.append(23000, Color.rgb(170, 190, 255));
        kelvinColors.append(23100, Color.rgb(170, 190, 255));
        kelvinColors.append(23200, Color.rgb(170, 190, 255));
        kelvinColors.append(23300, Color.rgb(170, 190, 255));
        kelvinColors.append(23400, Color.rgb(169, 190, 255));
        kelvinColors.append(23500, Color.rgb(169, 190, 255));
        kelvinColors.append(23600, Color.rgb(169, 190, 255));
        kelvinColors.append(23700, Color.rgb(169, 190, 255));
        kelvinColors.append(23800, Color.rgb(169, 190, 255));
        kelvinColors.append(23900, Color.rgb(169, 190, 255));
        kelvinColors.append(24000, Color.rgb(169, 190, 255));
        kelvinColors.append(24100, Color.rgb(169, 190, 255));
        kelvinColors.append(24200, Color.rgb(169, 189, 255));
        kelvinColors.append(24300, Color.rgb(169, 189, 255));
        kelvinColors.append(24400, Color.rgb(169, 189, 255));
        kelvinColors.append(24500, Color.rgb(168, 189, 255));
        kelvinColors.append(24600, Color.rgb(168, 189, 255));
        kelvinColors.append(24700, Color.rgb(168, 189, 255));
        kelvinColors.append(24800, Color.rgb(168, 189, 255));
        kelvinColors.append(24900, Color.rgb(168, 189, 255));
        kelvinColors.append(25000, Color.rgb(168, 189, 255));
        kelvinColors.append(25100, Color.rgb(168, 189, 255));
        kelvinColors.append(25200, Color.rgb(168, 189, 255));
        kelvinColors.append(25300, Color.rgb(168, 189, 255));
        kelvinColors.append(25400, Color.rgb(168, 189, 255));
        kelvinColors.append(25500, Color.rgb(168, 189, 255));
        kelvinColors.append(25600, Color.rgb(168, 189, 255));
        kelvinColors.append(25700, Color.rgb(167, 188, 255));
        kelvinColors.append(25800, Color.rgb(167, 188, 255));
        kelvinColors.append(25900, Color.rgb(167, 188, 255));
        kelvinColors.append(26000, Color.rgb(167, 188, 255));
        kelvinColors.append(26100, Color.rgb(167, 188, 255));
        kelvinColors.append(26200, Color.rgb(167, 188, 255));
        kelvinColors.append(26300, Color.rgb(167, 188, 255));
        kelvinColors.append(26400, Color.rgb(167, 188, 255));
        kelvinColors.append(26500, Color.rgb(167, 188, 255));
        kelvinColors.append(26600, Color.rgb(167, 188, 255));
        kelvinColors.append(26700, Color.rgb(167, 188, 255));
        kelvinColors.append(26800, Color.rgb(167, 188, 255));
        kelvinColors.append(26900, Color.rgb(167, 188, 255));
        kelvinColors.append(27000, Color.rgb(167, 188, 255));
        kelvinColors.append(27100, Color.rgb(166, 188, 255));
        kelvinColors.append(27200, Color.rgb(166, 188, 255));
        kelvinColors.append(27300, Color.rgb(166, 188, 255));
        kelvinColors.append(27400, Color.rgb(166, 187, 255));
        kelvinColors.append(27500, Color.rgb(166, 187, 255));
        kelvinColors.append(27600, Color.rgb(166, 187, 255));
        kelvinColors.append(27700, Color.rgb(166, 187, 255));
        kelvinColors.append(27800, Color.rgb(166, 187, 255));
        kelvinColors.append(27900, Color.rgb(166, 187, 255));
        kelvinColors.append(28000, Color.rgb(166, 187, 255));
        kelvinColors.append(28100, Color.rgb(166, 187, 255));
        kelvinColors.append(28200, Color.rgb(166, 187, 255));
        kelvinColors.append(28300, Color.rgb(166, 187, 255));
        kelvinColors.append(28400, Color.rgb(166, 187, 255));
        kelvinColors.append(28500, Color.rgb(166, 187, 255));
        kelvinColors.append(28600, Color.rgb(166, 187, 255));
        kelvinColors.append(28700, Color.rgb(165, 187, 255));
        kelvinColors.append(28800, Color.rgb(165, 187, 255));
        kelvinColors.append(28900, Color.rgb(165, 187, 255));
        kelvinColors.append(29000, Color.rgb(165, 187, 255));
        kelvinColors.append(29100, Color.rgb(165, 187, 255));
        kelvinColors.append(29200, Color.rgb(165, 187, 255));
        kelvinColors.append(29300, Color.rgb(165, 187, 255));
        kelvinColors.append(29400, Color.rgb(165, 187, 255));
        kelvinColors.append(29500, Color.rgb(165, 186, 255));
        kelvinColors.append(29600, Color.rgb(165, 186, 255));
        kelvinColors.append(29700, Color.rgb(165, 186, 255));
        kelvinColors.append(29800, Color.rgb(165, 186, 255));
        kelvinColors.append(29900, Color.rgb(165, 186, 255));
        kelvinColors.append(30000, Color.rgb(165, 186, 255));
        kelvinColors.append(30100, Color.rgb(165, 186, 255));
        kelvinColors.append(30200, Color.rgb(165, 186, 255));
        kelvinColors.append(30300, Color.rgb(165, 186, 255));
        kelvinColors.append(30400, Color.rgb(165, 186, 255));
        kelvinColors.append(30500, Color.rgb(165, 186, 255));
        kelvinColors.append(30600, Color.rgb(164, 186, 255));
        kelvinColors.append(30700, Color.rgb(164, 186, 255));
        kelvinColors.append(30800, Color.rgb(164, 186, 255));
        kelvinColors.append(30900, Color.rgb(164, 186, 255));
        kelvinColors.append(31000, Color.rgb(164, 186, 255));
        kelvinColors.append(31100, Color.rgb(164, 186, 255));
        kelvinColors.append(31200, Color.rgb(164, 186, 255));
        kelvinColors.append(31300, Color.rgb(164, 186, 255));
        kelvinColors.append(31400, Color.rgb(164, 186, 255));
        kelvinColors.append(31500, Color.rgb(164, 186, 255));
        kelvinColors.append(31600, Color.rgb(164, 186, 255));
        kelvinColors.append(31700, Color.rgb(164, 186, 255));
        kelvinColors.append(31800, Color.rgb(164, 186, 255));
        kelvinColors.append(31900, Color.rgb(164, 186, 255));
        kelvinColors.append(32000, Color.rgb(164, 185, 255));
        kelvinColors.append(32100, Color.rgb(164, 185, 255));
        kelvinColors.append(32200, Color.rgb(164, 185, 255));
        kelvinColors.append(32300, Color.rgb(164, 185, 255));
        kelvinColors.append(32400, Color.rgb(164, 185, 255));
        kelvinColors.append(32500, Color.rgb(164, 185, 255));
        kelvinColors.append(32600, Color.rgb(164, 185, 255));
        kelvinColors.append(32700, Color.rgb(163, 185, 255));
        kelvinColors.append(32800, Color.rgb(163, 185, 255));
        kelvinColors.append(32900, Color.rgb(163, 185, 255));
        kelvinColors.append(33000, Color.rgb(163, 185, 255));
        kelvinColors.append(33100, Color.rgb(163, 185, 255));
        kelvinColors.append(33200, Color.rgb(163, 185, 255));
        kelvinColors.append(33300, Color.rgb(163, 185, 255));
        kelvinColors.append(33400, Color.rgb(163, 185, 255));
        kelvinColors.append(33500, Color.rgb(163, 185, 255));
        kelvinColors.append(33600, Color.rgb(163, 185, 255));
        kelvinColors.append(33700, Color.rgb(163, 185, 255));
        kelvinColors.append(33800, Color.rgb(163, 185, 255));
        kelvinColors.append(33900, Color.rgb(163, 185, 255));
        kelvinColors.append(34000, Color.rgb(163, 185, 255));
        kelvinColors.append(34100, Color.rgb(163, 185, 255));
        kelvinColors.append(34200, Color.rgb(163, 185, 255));
        kelvinColors.append(34300, Color.rgb(163, 185, 255));
        kelvinColors.append(34400, Color.rgb(163, 185, 255));
        kelvinColors.append(34500, Color.rgb(163, 185, 255));
        kelvinColors.append(34600, Color.rgb(163, 185, 255));
        kelvinColors.append(34700, Color.rgb(163, 185, 255));
        kelvinColors.append(34800, Color.rgb(163, 185, 255));
        kelvinColors.append(34900, Color.rgb(163, 185, 255));
        kelvinColors.append(35000, Color.rgb(163, 184, 255));
        kelvinColors.append(35100, Color.rgb(163, 184, 255));
        kelvinColors.append(35200, Color.rgb(162, 184, 255));
        kelvinColors.append(35300, Color.rgb(162, 184, 255));
        kelvinColors.append(35400, Color.rgb(162, 184, 255));
        kelvinColors.append(35500, Color.rgb(162, 184, 255));
        kelvinColors.append(35600, Color.rgb(162, 184, 255));
        kelvinColors.append(35700, Color.rgb(162, 184, 255));
        kelvinColors.append(35800, Color.rgb(162, 184, 255));
        kelvinColors.append(35900, Color.rgb(162, 184, 255));
        kelvinColors.append(36000, Color.rgb(162, 184, 255));
        kelvinColors.append(36100, Color.rgb(162, 184, 255));
        kelvinColors.append(36200, Color.rgb(162, 184, 255));
        kelvinColors.append(36300, Color.rgb(162, 184, 255));
        kelvinColors.append(36400, Color.rgb(162, 184, 255));
        kelvinColors.append(36500, Color.rgb(162, 184, 255));
        kelvinColors.append(36600, Color.rgb(162, 184, 255));
        kelvinColors.append(36700, Color.rgb(162, 184, 255));
        kelvinColors.append(36800, Color.rgb(162, 184, 255));
        kelvinColors.append(36900, Color.rgb(162, 184, 255));
        kelvinColors.append(37000, Color.rgb(162, 184, 255));
        kelvinColors.append(37100, Color.rgb(162, 184, 255));
        kelvinColors.append(37200, Color.rgb(162, 184, 255));
        kelvinColors.append(37300, Color.rgb(162, 184, 255));
        kelvinColors.append(37400, Color.rgb(162, 184, 255));
        kelvinColors.append(37500, Color.rgb(162, 184, 255));
        kelvinColors.append(37600, Color.rgb(162, 184, 255));
        kelvinColors.append(37700, Color.rgb(162, 184, 255));
        kelvinColors.append(37800, Color.rgb(162, 184, 255));
        kelvinColors.append(37900, Color.rgb(162, 184, 255));
        kelvinColors.append(38000, Color.rgb(162, 184, 255));
        kelvinColors.append(38100, Color.rgb(162, 184, 255));
        kelvinColors.append(38200, Color.rgb(162, 184, 255));
        kelvinColors.append(38300, Color.rgb(161, 184, 255));
        kelvinColors.append(38400, Color.rgb(161, 184, 255));
        kelvinColors.append(38500, Color.rgb(161, 184, 255));
        kelvinColors.append(38600, Color.rgb(161, 183, 255));
        kelvinColors.append(38700, Color.rgb(161, 183, 255));
        kelvinColors.append(38800, Color.rgb(161, 183, 255));
        kelvinColors.append(38900, Color.rgb(161, 183, 255));
        kelvinColors.append(39000, Color.rgb(161, 183, 255));
        kelvinColors.append(39100, Color.rgb(161, 183, 255));
        kelvinColors.append(39200, Color.rgb(161, 183, 255));
        kelvinColors.append(39300, Color.rgb(161, 183, 255));
        kelvinColors.append(39400, Color.rgb(161, 183, 255));
        kelvinColors.append(39500, Color.rgb(161, 183, 255));
        kelvinColors.append(39600, Color.rgb(161, 183, 255));
        kelvinColors.append(39700, Color.rgb(161, 183, 255));
        kelvinColors.append(39800, Color.rgb(161, 183, 255));
        kelvinColors.append(39900, Color.rgb(161, 183, 255));
        // This is the largest key and the value colorForKelvin returns for any input of 40000 or
        // more; if the table is extended, the upper clamp in colorForKelvin has to move with it,
        // or inputs between the old and new maximum would be clamped too early.
        kelvinColors.append(40000, Color.rgb(161, 183, 255));
    }

    /**
     * Returns an ARGB int with alpha 255, built from the table either directly or by weighting the
     * two entries that bracket the input; every lookup key it uses is guaranteed to be present,
     * because the two clamps keep the input inside 1000 to 40000 and the table has an entry at
     * each multiple of 100 in that range.
     */
    public static int colorForKelvin(int kelvin) {
        // Covers zero and negative input as well, which matters because the % below would give a
        // negative remainder for negative numbers and produce keys outside the table.
        if (kelvin <= 1000) {
            return kelvinColors.get(1000);
        }

        // Upper clamp; the strict check below (kelvin under 40000) is what keeps kelvin -
        // remainder + 100 at or below 40000 in the interpolation branch.
        if (kelvin >= 40000) {
            return kelvinColors.get(40000);
        }

        // After the clamps kelvin is between 1001 and 39999, so remainder lies in 0 to 99 and
        // kelvin - remainder is the table key just below or equal to the input; for example 1050
        // gives remainder 50 and lower key 1000.
        int remainder = kelvin % 100;
        // Multiples of 100 are returned straight from the table, which also avoids a pointless
        // blend where the second entry would get weight zero.
        if (remainder == 0) {
            return kelvinColors.get(kelvin);
        }

        // Linear interpolation between the two neighbouring table entries
        int first = kelvinColors.get(kelvin - remainder);
        // Upper neighbour key; both get calls unbox their Integer into int, so a gap in the table
        // would surface here as a NullPointerException rather than a wrong color.
        int second = kelvinColors.get(kelvin - remainder + 100);

        // Each channel is a weighted average with weights (100 - remainder) and remainder, then
        // integer division truncates toward zero; for 1050 the neighbours are (255,51,0) and
        // (255,66,0), so green is (51*50 + 66*50)/100 = 5850/100 = 58 and the result is
        // (255,58,0). The largest intermediate is 255*100, so no overflow, and each channel stays
        // within 0 to 255.
        return Color.rgb(
                (Color.red(first) * (100 - remainder) + Color.red(second) * (remainder)) / 100,
                (Color.green(first) * (100 - remainder) + Color.green(second) * (remainder)) / 100,
                (Color.blue(first) * (100 - remainder) + Color.blue(second) * (remainder)) / 100
        );
    }

    /**
     * Builds the labels for one kelvin value by testing it against each range in turn; ranges
     * overlap, so one input can collect several strings, and they appear in the order the checks
     * are written, not sorted. Unlike colorForKelvin there is no clamping: inputs at or below 1450
     * or at or above 12000 fall outside every range and give an empty list.
     */
    public static List<String> infoForKelvin(int kelvin) {
        // A new ArrayList is created per call, so the caller owns the returned list and may modify
        // it without affecting later calls.
        List<String> desc = new ArrayList<>();
        // The context is used only to resolve the string resources below; the lookup happens on
        // every call, even when no range matches and the list comes back empty.
        Context context = CoreApplication.getContext();

        // Every range check uses strict comparisons on both ends, so the bounds themselves are
        // excluded; here 1450 and 1550 get nothing, while 1451 to 1549 get the kelvin_info_candle
        // string.
        if (kelvin > 1450 && kelvin < 1550) {
            desc.add(context.getString(R.string.kelvin_info_candle));
        }
        if (kelvin > 2630 && kelvin < 2720) {
            desc.add(context.getString(R.string.kelvin_info_40w));
        }
        // This range contributes two strings, always in this order: kelvin_info_100w followed by
        // kelvin_info_halogenhighv.
        if (kelvin > 2750 && kelvin < 2850) {
            desc.add(context.getString(R.string.kelvin_info_100w));
            desc.add(context.getString(R.string.kelvin_info_halogenhighv));
        }
        if (kelvin > 2950 && kelvin < 3050) {
            desc.add(context.getString(R.string.kelvin_info_200w));
        }
        if (kelvin > 3150 && kelvin < 3250) {
            desc.add(context.getString(R.string.kelvin_info_sunrise));
        }
        // Also adds two strings, kelvin_info_halogenlowv then kelvin_info_beforedusk, for inputs
        // 3351 to 3449.
        if (kelvin > 3350 && kelvin < 3450) {
            desc.add(context.getString(R.string.kelvin_info_halogenlowv));
            desc.add(context.getString(R.string.kelvin_info_beforedusk));
        }
        if (kelvin > 3950 && kelvin < 4050) {
            desc.add(context.getString(R.string.kelvin_info_fluorescenttube));
        }
        // This range overlaps the next one; an input of 4975 matches both and gets
        // kelvin_info_xenon first, then kelvin_info_risingsettingsun.
        if (kelvin > 4500 && kelvin < 5000) {
            desc.add(context.getString(R.string.kelvin_info_xenon));
        }
        // Because the previous check excludes 5000 itself, an input of exactly 5000 yields only
        // kelvin_info_risingsettingsun.
        if (kelvin > 4950 && kelvin < 5050) {
            desc.add(context.getString(R.string.kelvin_info_risingsettingsun));
        }
        if (kelvin > 5450 && kelvin < 5550) {
            desc.add(context.getString(R.string.kelvin_info_middaysun));
        }
        // Three ranges overlap around here: 5525 collects kelvin_info_middaysun,
        // kelvin_info_photoflash and kelvin_info_clouded in that order, while exactly 5500 matches
        // only the middaysun range, since the other two start strictly above 5500.
        if (kelvin > 5500 && kelvin < 5600) {
            desc.add(context.getString(R.string.kelvin_info_photoflash));
        }
        if (kelvin > 5500 && kelvin < 6150) {
            desc.add(context.getString(R.string.kelvin_info_clouded));
        }
        // The clouded ranges meet at 6150 but neither includes it, so an input of exactly 6150
        // returns an empty list while 6149 and 6151 each return one string.
        if (kelvin > 6150 && kelvin < 7500) {
            desc.add(context.getString(R.string.kelvin_info_clouded2));
        }
        // The same gap appears at 7500, which matches neither this range nor the one before it;
        // inputs from 8500 to 9000 inclusive also match nothing.
        if (kelvin > 7500 && kelvin < 8500) {
            desc.add(context.getString(R.string.kelvin_info_fog));
        }
        // The last and highest range; anything at 12000 or above falls through every check.
        if (kelvin > 9000 && kelvin < 12000) {
            desc.add(context.getString(R.string.kelvin_info_bluesky));
        }

        // The list may be empty but is never null; its size ranges from zero to three entries
        // depending on how many overlapping ranges contain the input.
        return desc;
    }
}
