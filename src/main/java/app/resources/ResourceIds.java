/*
 * Holds fixed integer attribute ids grouped into int arrays, plus int constants that give
 * positions inside those arrays. By name prefix, each index constant pairs with one array. For
 * example, checkableTextAttrsIndex36 is 36, which is the slot of 2130969084 in checkableTextAttrs.
 * There are no methods and no state beyond these values. An array and its index constants
 * therefore have to be edited together. The same id can sit in several arrays at different
 * positions, so an index is meaningful only for its own array.
 */
package app.resources;

/**
 * Attribute id arrays and the index of each attribute within its array.
 */
public final class ResourceIds {
    /**
     * Each constant's value equals the number at the end of its name. The constants are not
     * grouped by array: checkableTextAttrs indices, for instance, are scattered through this
     * block, so search by prefix when renumbering. These are static final ints with constant
     * initializers, so Java copies their values into every class that reads them at compile time,
     * and a changed value reaches those classes only when they are recompiled.
     */
    public static final int checkableTextAttrsIndex11 = 11;
    public static final int checkableTextAttrsIndex33 = 33;
    public static final int checkableTextAttrsIndex34 = 34;
    public static final int checkableTextAttrsIndex35 = 35;
    public static final int checkableTextAttrsIndex36 = 36;
    public static final int checkableTextAttrsIndex38 = 38;
    public static final int checkableTextAttrsIndex39 = 39;
    public static final int checkableTextAttrsIndex40 = 40;
    /**
     * The extendedAttrs indices 0 to 6 cover all seven entries of that array, so every id in it
     * has a named slot.
     */
    public static final int extendedAttrsIndex0 = 0;
    public static final int extendedAttrsIndex1 = 1;
    public static final int extendedAttrsIndex2 = 2;
    public static final int extendedAttrsIndex3 = 3;
    public static final int extendedAttrsIndex4 = 4;
    public static final int extendedAttrsIndex5 = 5;
    public static final int extendedAttrsIndex6 = 6;
    /**
     * pairedAttrs has two entries, and index 0 here and singleAttrsIndex0 both land on the same
     * id, 2130968643.
     */
    public static final int pairedAttrsIndex0 = 0;
    public static final int pairedAttrsIndex1 = 1;
    public static final int singleAttrsIndex0 = 0;
    /**
     * The two secondaryAttrs entries are 2130968926 at index 0 and 2130968974 at index 1.
     */
    public static final int secondaryAttrsIndex0 = 0;
    public static final int secondaryAttrsIndex1 = 1;
    public static final int leadingAttrsIndex0 = 0;
    /**
     * foregroundAttrs has three entries. Index 2 is the only one above 2130000000, namely
     * 2130968871.
     */
    public static final int foregroundAttrsIndex0 = 0;
    public static final int checkableTextAttrsIndex13 = 13;
    public static final int foregroundAttrsIndex1 = 1;
    public static final int foregroundAttrsIndex2 = 2;
    public static final int inputTypeAttrsIndex0 = 0;
    /**
     * Positions in insetBackgroundAttrs as listed: index 5 is 16843237 and index 16 is 2130969073.
     * Index 19 is 2130969124 and index 20 is 2130969125, the last entry.
     */
    public static final int insetBackgroundAttrsIndex0 = 0;
    public static final int insetBackgroundAttrsIndex1 = 1;
    public static final int insetBackgroundAttrsIndex2 = 2;
    public static final int insetBackgroundAttrsIndex3 = 3;
    public static final int insetBackgroundAttrsIndex4 = 4;
    public static final int insetBackgroundAttrsIndex5 = 5;
    public static final int insetBackgroundAttrsIndex6 = 6;
    public static final int insetBackgroundAttrsIndex7 = 7;
    public static final int insetBackgroundAttrsIndex8 = 8;
    public static final int insetBackgroundAttrsIndex9 = 9;
    public static final int insetBackgroundAttrsIndex10 = 10;
    public static final int insetBackgroundAttrsIndex11 = 11;
    public static final int insetBackgroundAttrsIndex12 = 12;
    public static final int insetBackgroundAttrsIndex13 = 13;
    public static final int insetBackgroundAttrsIndex14 = 14;
    public static final int insetBackgroundAttrsIndex15 = 15;
    public static final int insetBackgroundAttrsIndex16 = 16;
    public static final int insetBackgroundAttrsIndex19 = 19;
    public static final int leadingAttrsIndex1 = 1;
    public static final int insetBackgroundAttrsIndex20 = 20;
    public static final int checkableTextAttrsIndex12 = 12;
    /**
     * compoundAttrs has nine entries. The constants here start at 1, so they reach the entries
     * after 16843277, from 2130968788 up to 2130969286 at index 8.
     */
    public static final int compoundAttrsIndex1 = 1;
    public static final int compoundAttrsIndex2 = 2;
    public static final int compoundAttrsIndex3 = 3;
    public static final int compoundAttrsIndex4 = 4;
    public static final int compoundAttrsIndex5 = 5;
    public static final int compoundAttrsIndex6 = 6;
    public static final int compoundAttrsIndex7 = 7;
    public static final int compoundAttrsIndex8 = 8;
    /**
     * The first four insetAttrs ids, 16843191 through 16843194, also sit at positions 1 to 4 of
     * insetBackgroundAttrs. As a result, insetAttrsIndex0 and insetBackgroundAttrsIndex1 point at
     * the same id by different numbers.
     */
    public static final int insetAttrsIndex0 = 0;
    public static final int insetAttrsIndex1 = 1;
    public static final int insetAttrsIndex2 = 2;
    public static final int insetAttrsIndex3 = 3;
    public static final int insetAttrsIndex4 = 4;
    public static final int insetAttrsIndex5 = 5;
    public static final int insetAttrsIndex6 = 6;
    public static final int insetAttrsIndex7 = 7;
    public static final int insetAttrsIndex8 = 8;
    public static final int insetAttrsIndex9 = 9;
    /**
     * layoutAttrs and childLayoutAttrs hold the same two ids in the same order. Their index
     * constants give equal positions only while both arrays stay identical.
     */
    public static final int layoutAttrsIndex0 = 0;
    public static final int layoutAttrsIndex1 = 1;
    public static final int childLayoutAttrsIndex0 = 0;
    public static final int childLayoutAttrsIndex1 = 1;
    public static final int checkableTextAttrsIndex15 = 15;
    public static final int sharedAttrsIndex0 = 0;
    public static final int sharedAttrsIndex1 = 1;
    /**
     * overrideAttrs is textOverrideAttrs without its first entry. Every shared id therefore sits
     * one slot later in textOverrideAttrs: 16844159 is overrideAttrsIndex0 but
     * textOverrideAttrsIndex1.
     */
    public static final int overrideAttrsIndex0 = 0;
    public static final int overrideAttrsIndex1 = 1;
    public static final int textOverrideAttrsIndex0 = 0;
    public static final int textOverrideAttrsIndex1 = 1;
    public static final int textOverrideAttrsIndex2 = 2;
    public static final int flagAttrsIndex0 = 0;
    /**
     * sequenceAttrs indices 0 to 9 cover all ten entries. The ids are consecutive apart from a
     * step from 2130968774 to 2130968776 between index 4 and index 5.
     */
    public static final int sequenceAttrsIndex0 = 0;
    public static final int sequenceAttrsIndex1 = 1;
    public static final int sequenceAttrsIndex2 = 2;
    public static final int sequenceAttrsIndex3 = 3;
    public static final int sequenceAttrsIndex4 = 4;
    public static final int sequenceAttrsIndex5 = 5;
    public static final int sequenceAttrsIndex6 = 6;
    public static final int sequenceAttrsIndex7 = 7;
    /**
     * In elevationAttrs, index 0 is 16843840. Index 11 is 2130969084, which is also
     * sharedAttrsIndex0's id.
     */
    public static final int elevationAttrsIndex0 = 0;
    public static final int sequenceAttrsIndex8 = 8;
    public static final int sequenceAttrsIndex9 = 9;
    /**
     * maxWidthAttrs indices 0 to 7 cover its eight entries. Index 0, 16843039, also appears at
     * index 3 of checkableTextAttrs.
     */
    public static final int maxWidthAttrsIndex0 = 0;
    public static final int checkableTextAttrsIndex14 = 14;
    public static final int maxWidthAttrsIndex1 = 1;
    public static final int maxWidthAttrsIndex2 = 2;
    public static final int maxWidthAttrsIndex3 = 3;
    public static final int maxWidthAttrsIndex4 = 4;
    public static final int maxWidthAttrsIndex5 = 5;
    public static final int maxWidthAttrsIndex6 = 6;
    public static final int maxWidthAttrsIndex7 = 7;
    /**
     * textAppearanceAttrs has sixteen entries. Worked positions: index 10 is 16843692, index 12 is
     * 2130968861, and index 14 is 2130969166.
     */
    public static final int textAppearanceAttrsIndex0 = 0;
    public static final int textAppearanceAttrsIndex1 = 1;
    public static final int textAppearanceAttrsIndex2 = 2;
    public static final int textAppearanceAttrsIndex3 = 3;
    public static final int textAppearanceAttrsIndex4 = 4;
    public static final int textAppearanceAttrsIndex5 = 5;
    public static final int textAppearanceAttrsIndex6 = 6;
    public static final int textAppearanceAttrsIndex7 = 7;
    public static final int textAppearanceAttrsIndex8 = 8;
    public static final int textAppearanceAttrsIndex9 = 9;
    public static final int textAppearanceAttrsIndex10 = 10;
    public static final int textAppearanceAttrsIndex12 = 12;
    public static final int elevationAttrsIndex1 = 1;
    public static final int textAppearanceAttrsIndex14 = 14;
    public static final int anchorAttrsIndex0 = 0;
    /**
     * hintTextAttrs is the longest array, with 62 entries. Worked positions: index 0 is 16842766
     * and index 3 is 2130968660. Index 52 holds 2130969084 and index 61 holds 2130969134, the last
     * entry.
     */
    public static final int hintTextAttrsIndex0 = 0;
    public static final int checkableTextAttrsIndex17 = 17;
    public static final int hintTextAttrsIndex1 = 1;
    public static final int hintTextAttrsIndex2 = 2;
    public static final int hintTextAttrsIndex3 = 3;
    public static final int hintTextAttrsIndex4 = 4;
    public static final int hintTextAttrsIndex5 = 5;
    public static final int hintTextAttrsIndex6 = 6;
    public static final int hintTextAttrsIndex7 = 7;
    public static final int hintTextAttrsIndex8 = 8;
    public static final int hintTextAttrsIndex9 = 9;
    public static final int hintTextAttrsIndex10 = 10;
    public static final int hintTextAttrsIndex11 = 11;
    public static final int hintTextAttrsIndex12 = 12;
    public static final int hintTextAttrsIndex13 = 13;
    public static final int hintTextAttrsIndex14 = 14;
    public static final int hintTextAttrsIndex15 = 15;
    public static final int hintTextAttrsIndex16 = 16;
    public static final int hintTextAttrsIndex17 = 17;
    public static final int hintTextAttrsIndex18 = 18;
    public static final int hintTextAttrsIndex19 = 19;
    public static final int elevationAttrsIndex2 = 2;
    public static final int hintTextAttrsIndex20 = 20;
    public static final int hintTextAttrsIndex21 = 21;
    public static final int hintTextAttrsIndex22 = 22;
    public static final int hintTextAttrsIndex23 = 23;
    public static final int hintTextAttrsIndex24 = 24;
    public static final int hintTextAttrsIndex25 = 25;
    public static final int checkableTextAttrsIndex19 = 19;
    public static final int hintTextAttrsIndex26 = 26;
    public static final int hintTextAttrsIndex27 = 27;
    public static final int hintTextAttrsIndex28 = 28;
    public static final int hintTextAttrsIndex29 = 29;
    public static final int hintTextAttrsIndex30 = 30;
    public static final int hintTextAttrsIndex31 = 31;
    public static final int hintTextAttrsIndex32 = 32;
    public static final int hintTextAttrsIndex33 = 33;
    public static final int hintTextAttrsIndex34 = 34;
    public static final int hintTextAttrsIndex35 = 35;
    public static final int hintTextAttrsIndex36 = 36;
    public static final int hintTextAttrsIndex37 = 37;
    public static final int hintTextAttrsIndex38 = 38;
    public static final int hintTextAttrsIndex39 = 39;
    public static final int hintTextAttrsIndex40 = 40;
    public static final int hintTextAttrsIndex41 = 41;
    public static final int hintTextAttrsIndex42 = 42;
    public static final int hintTextAttrsIndex43 = 43;
    public static final int elevationAttrsIndex3 = 3;
    public static final int hintTextAttrsIndex44 = 44;
    public static final int hintTextAttrsIndex45 = 45;
    public static final int hintTextAttrsIndex46 = 46;
    public static final int hintTextAttrsIndex47 = 47;
    public static final int hintTextAttrsIndex48 = 48;
    public static final int hintTextAttrsIndex49 = 49;
    public static final int hintTextAttrsIndex50 = 50;
    public static final int checkableTextAttrsIndex18 = 18;
    public static final int hintTextAttrsIndex51 = 51;
    public static final int hintTextAttrsIndex54 = 54;
    public static final int hintTextAttrsIndex55 = 55;
    public static final int hintTextAttrsIndex56 = 56;
    public static final int hintTextAttrsIndex57 = 57;
    public static final int hintTextAttrsIndex58 = 58;
    public static final int hintTextAttrsIndex59 = 59;
    public static final int hintTextAttrsIndex60 = 60;
    public static final int hintTextAttrsIndex61 = 61;
    /**
     * textAppearanceExtraAttrs starts with 16842804, the same id found at index 0 of
     * checkableTextAttrs and textOverrideAttrs. Its other two entries follow at indices 1 and 2.
     */
    public static final int textAppearanceExtraAttrsIndex0 = 0;
    public static final int textAppearanceExtraAttrsIndex1 = 1;
    public static final int textAppearanceExtraAttrsIndex2 = 2;
    public static final int elevationAttrsIndex4 = 4;
    public static final int checkableTextAttrsIndex21 = 21;
    public static final int elevationAttrsIndex5 = 5;
    public static final int checkableTextAttrsIndex20 = 20;
    public static final int elevationAttrsIndex6 = 6;
    public static final int checkableTextAttrsIndex23 = 23;
    public static final int elevationAttrsIndex7 = 7;
    public static final int checkableTextAttrsIndex22 = 22;
    public static final int elevationAttrsIndex8 = 8;
    public static final int checkableTextAttrsIndex24 = 24;
    public static final int elevationAttrsIndex9 = 9;
    public static final int checkableTextAttrsIndex26 = 26;
    public static final int elevationAttrsIndex10 = 10;
    public static final int checkableTextAttrsIndex16 = 16;
    public static final int elevationAttrsIndex11 = 11;
    public static final int checkableTextAttrsIndex31 = 31;
    public static final int checkableTextAttrsIndex9 = 9;
    public static final int checkableTextAttrsIndex0 = 0;
    public static final int checkableTextAttrsIndex10 = 10;
    public static final int checkableTextAttrsIndex1 = 1;
    public static final int checkableTextAttrsIndex27 = 27;
    public static final int checkableTextAttrsIndex2 = 2;
    public static final int checkableTextAttrsIndex25 = 25;
    public static final int checkableTextAttrsIndex3 = 3;
    public static final int checkableTextAttrsIndex28 = 28;
    public static final int checkableTextAttrsIndex4 = 4;
    public static final int checkableTextAttrsIndex29 = 29;
    public static final int checkableTextAttrsIndex5 = 5;
    public static final int checkableTextAttrsIndex30 = 30;
    public static final int checkableTextAttrsIndex6 = 6;
    public static final int checkableTextAttrsIndex32 = 32;
    public static final int checkableTextAttrsIndex7 = 7;
    public static final int checkableTextAttrsIndex8 = 8;
    /**
     * Every array here lists its ids in ascending order with no repeats inside one array.
     * Inserting an id shifts every later position, so the matching index constants would all need
     * renumbering.
     */
    public static final int[] leadingAttrs = new int[]{
        2130968969,
        2130968970
    };
    /**
     * elevationAttrs has thirteen entries. The last two, 2130969084 and 2130969087, are the pair
     * also held in sharedAttrs.
     */
    public static final int[] elevationAttrs = new int[]{
        16843840,
        2130968637,
        2130968645,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130968651,
        2130968652,
        2130968653,
        2130968873,
        2130969084,
        2130969087
    };
    /**
     * checkableTextAttrs has 41 entries, indices 0 to 40. Worked positions: index 5 is 16843237,
     * index 35 is 2130969073, and index 36 is 2130969084.
     */
    public static final int[] checkableTextAttrs = new int[]{
        16842804,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968700,
        2130968701,
        2130968702,
        2130968704,
        2130968705,
        2130968706,
        2130968707,
        2130968708,
        2130968709,
        2130968710,
        2130968715,
        2130968716,
        2130968717,
        2130968719,
        2130968720,
        2130968721,
        2130968722,
        2130968723,
        2130968724,
        2130968725,
        2130968726,
        2130968827,
        2130968883,
        2130968895,
        2130968899,
        2130969073,
        2130969084,
        2130969087,
        2130969091,
        2130969191,
        2130969195
    };
    /**
     * extendedAttrs mixes two runs: 2130968694 and 2130968711 to 2130968713 at indices 0 to 3,
     * then 2130969083, 2130969097 and 2130969098 at indices 4 to 6.
     */
    public static final int[] extendedAttrs = new int[]{
        2130968694,
        2130968711,
        2130968712,
        2130968713,
        2130969083,
        2130969097,
        2130969098
    };
    public static final int[] pairedAttrs = new int[]{
        2130968643,
        2130968644
    };
    /**
     * singleAttrs is a one-entry array holding only the first id of pairedAttrs.
     */
    public static final int[] singleAttrs = new int[]{
        2130968643
    };
    public static final int[] secondaryAttrs = new int[]{
        2130968926,
        2130968974
    };
    public static final int[] foregroundAttrs = new int[]{
        16843017,
        16843264,
        2130968871
    };
    /**
     * inputTypeAttrs holds a single id, so inputTypeAttrsIndex0 is its only valid position.
     */
    public static final int[] inputTypeAttrs = new int[]{
        16843296
    };
    /**
     * insetBackgroundAttrs has 21 entries. 2130969084 and 2130969087 sit at indices 17 and 18, the
     * same adjacent pair kept in sharedAttrs.
     */
    public static final int[] insetBackgroundAttrs = new int[]{
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968637,
        2130968638,
        2130968775,
        2130968816,
        2130968894,
        2130968896,
        2130968897,
        2130968898,
        2130968900,
        2130968901,
        2130969073,
        2130969084,
        2130969087,
        2130969124,
        2130969125
    };
    /**
     * compoundAttrs index 0 is 16843277. Indices 1 to 4 are the consecutive run 2130968788 to
     * 2130968791.
     */
    public static final int[] compoundAttrs = new int[]{
        16843277,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130969067,
        2130969284,
        2130969285,
        2130969286
    };
    /**
     * insetAttrs has ten entries. Index 4, 2130968910, is the first one not shared with
     * insetBackgroundAttrs.
     */
    public static final int[] insetAttrs = new int[]{
        16843191,
        16843192,
        16843193,
        16843194,
        2130968910,
        2130968919,
        2130968920,
        2130968927,
        2130968928,
        2130968932
    };
    public static final int[] layoutAttrs = new int[]{
        2130968682,
        2130969253
    };
    public static final int[] childLayoutAttrs = new int[]{
        2130968682,
        2130969253
    };
    /**
     * The two ids here appear as an adjacent pair in four other arrays: elevationAttrs at indices
     * 11 and 12, checkableTextAttrs at 36 and 37, insetBackgroundAttrs at 17 and 18, and
     * hintTextAttrs at 52 and 53.
     */
    public static final int[] sharedAttrs = new int[]{
        2130969084,
        2130969087
    };
    public static final int[] overrideAttrs = new int[]{
        16844159,
        2130968973
    };
    /**
     * textOverrideAttrs is 16842804 followed by the two overrideAttrs ids. That extra first entry
     * causes the one-slot shift between the two index sets.
     */
    public static final int[] textOverrideAttrs = new int[]{
        16842804,
        16844159,
        2130968973
    };
    /**
     * flagAttrs has one entry, 2130968650. The same id does not appear in elevationAttrs, whose
     * entries jump from 2130968649 to 2130968651.
     */
    public static final int[] flagAttrs = new int[]{
        2130968650
    };
    /**
     * sequenceAttrs has ten entries. 2130968775, which falls in the gap of this run, is held at
     * index 8 of insetBackgroundAttrs instead.
     */
    public static final int[] sequenceAttrs = new int[]{
        2130968770,
        2130968771,
        2130968772,
        2130968773,
        2130968774,
        2130968776,
        2130968777,
        2130968778,
        2130968779,
        2130968780
    };
    /**
     * maxWidthAttrs shares 2130968637 and 2130968638 with insetBackgroundAttrs, where they are
     * indices 6 and 7. Here they are indices 4 and 5.
     */
    public static final int[] maxWidthAttrs = new int[]{
        16843039,
        2130968608,
        2130968618,
        2130968634,
        2130968637,
        2130968638,
        2130968816,
        2130969014
    };
    /**
     * textAppearanceAttrs begins with the run 16842901 to 16842904 at indices 0 to 3. Index 4 is
     * 16842906, which is also index 1 of hintTextAttrs.
     */
    public static final int[] textAppearanceAttrs = new int[]{
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130968861,
        2130968869,
        2130969166,
        2130969194
    };
    /**
     * anchorAttrs holds the single id 2130969192 at anchorAttrsIndex0.
     */
    public static final int[] anchorAttrs = new int[]{
        2130969192
    };
    /**
     * hintTextAttrs runs from 16842766 at index 0 to 2130969134 at index 61. The eleven ids
     * 2130968660 to 2130968670 fill indices 3 to 13.
     */
    public static final int[] hintTextAttrs = new int[]{
        16842766,
        16842906,
        16843088,
        2130968660,
        2130968661,
        2130968662,
        2130968663,
        2130968664,
        2130968665,
        2130968666,
        2130968667,
        2130968668,
        2130968669,
        2130968670,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968786,
        2130968819,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130968824,
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968833,
        2130968834,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968886,
        2130968887,
        2130968888,
        2130968889,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969050,
        2130969051,
        2130969052,
        2130969057,
        2130969058,
        2130969059,
        2130969084,
        2130969087,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969114,
        2130969132,
        2130969133,
        2130969134
    };
    /**
     * textAppearanceExtraAttrs has three entries. 2130968825 and 2130968826 sit between ids used
     * at hintTextAttrs indices 25 and 26.
     */
    public static final int[] textAppearanceExtraAttrs = new int[]{
        16842804,
        2130968825,
        2130968826
    };
}
