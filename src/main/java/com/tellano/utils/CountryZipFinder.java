/*
 * Converts between dialling-code strings and country names in both directions, using two
 * hard-coded tables. Each method builds its own TreeMap from scratch on every call, looks up one
 * key and then discards the map. So an instance holds no state, and the methods can be called in
 * any order. getCountryName takes bare digits such as "44" and returns a name, while
 * getZipFromCounttry takes a name, matched without regard to case, and returns its digits with a
 * leading "+". The two tables are separate literals, so editing one does not change the other, and
 * where several names share a code the lookups are not inverses of each other.
 */
package com.tellano.utils;

import java.util.Map;
import java.util.TreeMap;

public class CountryZipFinder {

    /**
     * Looks up the exact string given, so it must be bare digits: "44" gives "United Kingdom", but
     * "+44", " 44" or "044" match no key and return null. Output from getZipFromCounttry starts
     * with "+", so it finds nothing here unless that sign is removed first.
     */
    public String getCountryName(String isd_code) {
        // Null is answered before any map is built, because TreeMap.get with this comparator
        // throws NullPointerException for a null key. The two failures differ: null input gives
        // "", while an unknown code gives null from the final get.
        if (isd_code == null) {
            return "";
        }
        // Several codes are put more than once, and TreeMap.put replaces the earlier value, so the
        // last put for a key is the one returned. For example, "1" returns "United States of
        // America" rather than "Canada", "672" returns "Norfolk Island" and "0" returns "South
        // Georgia and the South Sandwich Islands". Reordering these
        // lines changes results. Case-insensitive ordering has no effect here because every key is
        // digits only.
        Map map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        map.put("93", "Afghanistan");
        map.put("355", "Albania");
        map.put("213", "Algeria");
        map.put("1684", "American Samoa");
        map.put("376", "Andorra");
        map.put("244", "Angola");
        map.put("1264", "Anguilla");
        map.put("672", "Antarctica");
        map.put("1268", "Antigua And Barbuda");
        map.put("54", "Argentina");
        map.put("374", "Armenia");
        map.put("297", "Aruba");
        map.put("61", "Australia");
        map.put("43", "Austria");
        map.put("994", "Azerbaijan");
        map.put("973", "Bahrain");
        map.put("880", "Bangladesh");
        map.put("375", "Belarus");
        map.put("32", "Belgium");
        map.put("501", "Belize");
        map.put("229", "Benin");
        map.put("1441", "Bermuda");
        map.put("975", "Bhutan");
        map.put("591", "Bolivia");
        map.put("387", "Bosnia and Herzegovina");
        map.put("267", "Botswana");
        map.put("0", "Bouvet Island");
        map.put("55", "Brazil");
        map.put("246", "British Indian Ocean Territory");
        map.put("673", "Brunei Darussalam");
        map.put("359", "Bulgaria");
        map.put("226", "Burkina Faso");
        map.put("257", "Burundi");
        map.put("855", "Cambodia");
        map.put("237", "Cameroon");
        map.put("1", "Canada");
        map.put("238", "Cape Verde");
        map.put("236", "Central African Republic");
        map.put("235", "Chad");
        map.put("56", "Chile");
        map.put("86", "China");
        // Stored only if "61" has no entry yet. Australia is put first, so "61" resolves to
        // "Australia".
        if (!map.containsKey("61")) {
            map.put("61", "Christmas Island");
        }
        map.put("672", "COCOS(Keeling) Islands");
        map.put("57", "Colombia");
        map.put("269", "Comoros");
        map.put("242", "Congo");
        map.put("682", "Cook Islands");
        map.put("506", "Costa Rica");
        map.put("225", "C\u00f4te d'Ivoire");
        map.put("385", "Croatia");
        map.put("53", "Cuba");
        map.put("357", "Cyprus");
        map.put("420", "Czech Republic");
        map.put("45", "Denmark");
        map.put("253", "Djibouti");
        map.put("1767", "Dominica");
        map.put("1809", "Dominican Republic");
        map.put("593", "Ecuador");
        map.put("20", "Egypt");
        map.put("503", "El Salvador");
        map.put("240", "Equatorial Guinea");
        map.put("291", "Eritrea");
        map.put("372", "Estonia");
        map.put("251", "Ethiopia");
        map.put("500", "Falkland Islands (Malvinas)");
        map.put("298", "Faroe Islands");
        map.put("679", "Fiji");
        map.put("358", "Finland");
        map.put("33", "France");
        map.put("594", "French Guiana");
        map.put("0", "French Southern Territories");
        map.put("689", "French Polynesia");
        map.put("241", "Gabon");
        map.put("220", "Gamibia");
        map.put("995", "Georgia");
        map.put("49", "Germany");
        map.put("233", "Ghana");
        map.put("350", "Gibraltar");
        map.put("30", "Greece");
        map.put("299", "Greenland");
        map.put("1473", "Grenada");
        map.put("590", "Guadeloupe");
        map.put("1671", "Guam");
        map.put("502", "Guatemala");
        map.put("224", "Guinea");
        map.put("245", "Guinea-Bissau");
        map.put("592", "Guyana");
        map.put("509", "Haiti");
        map.put("0", "Heard and Mcdonald Islands");
        map.put("39", "Holy See (Vatican City State)");
        map.put("504", "Honduras");
        map.put("852", "Hong Kong");
        map.put("36", "Hungary");
        map.put("354", "Iceland");
        map.put("91", "India");
        map.put("62", "Indonesia");
        map.put("98", "Iran, Islamic Republic of");
        map.put("964", "Iraq");
        map.put("353", "Ireland");
        map.put("972", "Israel");
        // "39" was already put for "Holy See (Vatican City State)", and this put replaces it, so
        // getCountryName("39") returns "Italy". getZipFromCounttry still gives "+39" for both
        // names.
        map.put("39", "Italy");
        map.put("1876", "Jamaica");
        map.put("81", "Japan");
        map.put("962", "Jordan");
        // Keys are compared as whole strings, not as numbers or prefixes: "7" gives "Kazakhstan"
        // and "70" gives "Russia", and neither lookup matches the other key.
        map.put("7", "Kazakhstan");
        map.put("254", "Kenya");
        map.put("686", "Kirbati");
        map.put("850", "Korea (North)");
        map.put("82", "Korea (South)");
        map.put("965", "Kuwait");
        map.put("996", "Kyrgyzstan");
        map.put("856", "Lao PDR");
        map.put("371", "Latvia");
        map.put("961", "Lebanon");
        map.put("266", "Lesotho");
        map.put("231", "Liberia");
        map.put("218", "Libya");
        map.put("423", "Liechtenstein");
        map.put("370", "Lithuania");
        map.put("352", "Luxembourg");
        map.put("853", "Macao");
        map.put("389", "Macedonia, Republic of");
        map.put("261", "Madagascar");
        map.put("265", "Malawi");
        map.put("60", "Malaysia");
        map.put("960", "Maldives");
        map.put("223", "Mali");
        map.put("356", "Malta");
        map.put("692", "Marshall Islands");
        map.put("596", "Martinique");
        map.put("222", "Mauritania");
        map.put("230", "Mauritius");
        map.put("262", "Mayotte");
        map.put("52", "Mexico");
        map.put("691", "Micronesia, Federated States of");
        map.put("373", "Moldova");
        map.put("377", "Monaco");
        map.put("976", "Mongolia");
        map.put("1664", "Montserrat");
        map.put("212", "Morocco");
        map.put("258", "Mozambique");
        map.put("95", "Myanmar");
        map.put("264", "Namibia");
        map.put("674", "Nauru");
        map.put("977", "Nepal");
        map.put("31", "Netherlands");
        map.put("599", "Netherlands Antilles");
        map.put("687", "New Caledonia");
        map.put("64", "New Zealand");
        map.put("505", "Nicaragua");
        map.put("227", "Niger");
        map.put("234", "Nigeria");
        map.put("683", "Niue");
        map.put("672", "Norfolk Island");
        map.put("1670", "Northern Mariana Islands");
        map.put("47", "Norway");
        map.put("968", "Oman");
        map.put("92", "Pakistan");
        map.put("680", "Palau");
        map.put("970", "Palestinian Territory");
        map.put("507", "Panama");
        map.put("675", "Papua New Guinea");
        map.put("595", "Paraguay");
        map.put("51", "Peru");
        map.put("63", "Philippines");
        map.put("870", "Pitcairn");
        map.put("48", "Poland");
        map.put("351", "Portugal");
        map.put("1787", "Puerto Rico");
        map.put("974", "Qatar");
        // Replaces "Mayotte", put earlier under "262", so "262" resolves to "Réunion".
        map.put("262", "R\u00e9union");
        map.put("40", "Romania");
        map.put("70", "Russia");
        map.put("250", "Rwanda");
        map.put("290", "Saint Helena");
        map.put("1869", "Saint Kitts and Nevis");
        map.put("1758", "Saint Lucia");
        map.put("508", "Saint Pierre and Miquelon");
        map.put("1784", "Saint Vincent and Grenadines");
        map.put("684", "Samoa");
        map.put("378", "San Marino");
        map.put("239", "Sao Tome and Principe");
        map.put("966", "Saudi Arabia");
        map.put("221", "Senegal");
        map.put("381", "Serbia");
        map.put("248", "Seychelles");
        map.put("232", "Sierra Leone");
        map.put("65", "Singapore");
        map.put("421", "Slovakia");
        map.put("386", "Slovenia");
        map.put("677", "Solomon Islands");
        map.put("252", "Somalia");
        map.put("27", "South Africa");
        map.put("0", "South Georgia and the South Sandwich Islands");
        map.put("34", "Spain");
        map.put("94", "Sri Lanka");
        map.put("249", "Sudan");
        map.put("597", "Suriname");
        // Replaces "Norway", put earlier under "47", so getCountryName("47") returns "Svalbard and
        // Jan Mayen Islands" and never "Norway".
        map.put("47", "Svalbard and Jan Mayen Islands");
        map.put("268", "Swaziland");
        map.put("46", "Sweden");
        map.put("41", "Switzerland");
        map.put("963", "Syrian Arab Republic");
        map.put("886", "Taiwan, Republic of China");
        map.put("992", "Tajikistan");
        map.put("255", "Tanzania, United Republic of");
        map.put("66", "Thailand");
        map.put("670", "Timor-Leste");
        map.put("228", "Togo");
        map.put("690", "Tokelau");
        map.put("676", "Tonga");
        map.put("1868", "Trinidad and Tobago");
        map.put("216", "Tunisia");
        map.put("90", "Turkey");
        map.put("7370", "Turkmenistan");
        map.put("1649", "Turks and Caicos Islands");
        map.put("688", "Tuvalu");
        map.put("256", "Uganda");
        map.put("380", "Ukraine");
        map.put("971", "United Arab Emirates");
        map.put("44", "United Kingdom");
        map.put("1", "United States of America");
        map.put("598", "Uruguay");
        map.put("998", "Uzbekistan");
        map.put("678", "Vanuatu");
        map.put("58", "Venezuela");
        map.put("84", "Viet Nam");
        map.put("1284", "Virgin Islands, British");
        map.put("1340", "Virgin Islands, US");
        map.put("681", "Wallis and Futuna Islands");
        // Overwrites "Morocco" under "212", so "212" yields "Western Sahara". Together with the
        // other repeated keys, this is why the order of the puts in this block decides the
        // results.
        map.put("212", "Western Sahara");
        map.put("967", "Yemen");
        map.put("260", "Zambia");
        map.put("263", "Zimbabwe");
        // The cast is needed because the map is a raw Map. A code with no entry returns null
        // rather than the "" given for null input, so callers must handle both results.
        return (String) map.get(isd_code);
    }

    /**
     * Matches the name ignoring case through String.CASE_INSENSITIVE_ORDER, so "canada", "CANADA"
     * and "Canada" all give "+1". Spacing and punctuation must still be exact, so " Canada" gives
     * "". Several names share a value, so the result does not identify one country: "Antarctica",
     * "COCOS(Keeling) Islands" and "Norfolk Island" all give "+672", yet getCountryName("672")
     * returns only "Norfolk Island".
     */
    public String getZipFromCounttry(String countryNamez) {
        // Stays "" when the lookup finds nothing or throws, because the catch below leaves it
        // untouched.
        String code = "";
        // A null name gives "" with no "+". This matches the result for a name that is not in
        // the table.
        if (countryNamez == null) {
            return "";
        }
        // Unlike the first table, every key here is a distinct name, so no put overwrites another
        // and the order of the puts does not affect results. Case-insensitive ordering does matter
        // here, because the keys are mixed-case words.
        Map map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        map.put("Afghanistan", "93");
        map.put("Albania", "355");
        map.put("Algeria", "213");
        map.put("American Samoa", "1684");
        map.put("Andorra", "376");
        map.put("Angola", "244");
        map.put("Anguilla", "1264");
        map.put("Antarctica", "672");
        map.put("Antigua And Barbuda", "1268");
        map.put("Argentina", "54");
        map.put("Armenia", "374");
        map.put("Aruba", "297");
        map.put("Australia", "61");
        map.put("Austria", "43");
        map.put("Azerbaijan", "994");
        map.put("Bahrain", "973");
        map.put("Bangladesh", "880");
        map.put("Belarus", "375");
        map.put("Belgium", "32");
        map.put("Belize", "501");
        map.put("Benin", "229");
        map.put("Bermuda", "1441");
        map.put("Bhutan", "975");
        map.put("Bolivia", "591");
        map.put("Bosnia and Herzegovina", "387");
        map.put("Botswana", "267");
        // "0" is stored for this name and three others, and it is returned as "+0" like any other
        // value.
        map.put("Bouvet Island", "0");
        map.put("Brazil", "55");
        map.put("British Indian Ocean Territory", "246");
        map.put("Brunei Darussalam", "673");
        map.put("Bulgaria", "359");
        map.put("Burkina Faso", "226");
        map.put("Burundi", "257");
        map.put("Cambodia", "855");
        map.put("Cameroon", "237");
        map.put("Canada", "1");
        map.put("Cape Verde", "238");
        map.put("Central African Republic", "236");
        map.put("Chad", "235");
        map.put("Chile", "56");
        map.put("China", "86");
        // Shares "61" with Australia. Here both names keep their own entry because the names are
        // the keys, while the reverse table maps "61" to "Australia" alone.
        map.put("Christmas Island", "61");
        map.put("COCOS(Keeling) Islands", "672");
        map.put("Colombia", "57");
        map.put("Comoros", "269");
        map.put("Congo", "242");
        map.put("Cook Islands", "682");
        map.put("Costa Rica", "506");
        // The escaped letter must be given exactly. The comparator folds case one character at a
        // time, so the upper-case form of that letter also matches, but a plain unaccented letter
        // does not.
        map.put("C\u00f4te d'Ivoire", "225");
        map.put("Croatia", "385");
        map.put("Cuba", "53");
        map.put("Cyprus", "357");
        map.put("Czech Republic", "420");
        map.put("Denmark", "45");
        map.put("Djibouti", "253");
        map.put("Dominica", "1767");
        map.put("Dominican Republic", "1809");
        map.put("Ecuador", "593");
        map.put("Egypt", "20");
        map.put("El Salvador", "503");
        map.put("Equatorial Guinea", "240");
        map.put("Eritrea", "291");
        map.put("Estonia", "372");
        map.put("Ethiopia", "251");
        map.put("Falkland Islands (Malvinas)", "500");
        map.put("Faroe Islands", "298");
        map.put("Fiji", "679");
        map.put("Finland", "358");
        map.put("France", "33");
        map.put("French Guiana", "594");
        map.put("French Southern Territories", "0");
        map.put("French Polynesia", "689");
        map.put("Gabon", "241");
        map.put("Gamibia", "220");
        map.put("Georgia", "995");
        map.put("Germany", "49");
        map.put("Ghana", "233");
        map.put("Gibraltar", "350");
        map.put("Greece", "30");
        map.put("Greenland", "299");
        map.put("Grenada", "1473");
        map.put("Guadeloupe", "590");
        map.put("Guam", "1671");
        map.put("Guatemala", "502");
        map.put("Guinea", "224");
        map.put("Guinea-Bissau", "245");
        map.put("Guyana", "592");
        map.put("Haiti", "509");
        map.put("Heard and Mcdonald Islands", "0");
        map.put("Holy See (Vatican City State)", "39");
        map.put("Honduras", "504");
        map.put("Hong Kong", "852");
        map.put("Hungary", "36");
        map.put("Iceland", "354");
        map.put("India", "91");
        map.put("Indonesia", "62");
        map.put("Iran, Islamic Republic of", "98");
        map.put("Iraq", "964");
        map.put("Ireland", "353");
        map.put("Israel", "972");
        map.put("Italy", "39");
        map.put("Jamaica", "1876");
        map.put("Japan", "81");
        map.put("Jordan", "962");
        map.put("Kazakhstan", "7");
        map.put("Kenya", "254");
        map.put("Kirbati", "686");
        map.put("Korea (North)", "850");
        map.put("Korea (South)", "82");
        map.put("Kuwait", "965");
        map.put("Kyrgyzstan", "996");
        map.put("Lao PDR", "856");
        map.put("Latvia", "371");
        map.put("Lebanon", "961");
        map.put("Lesotho", "266");
        map.put("Liberia", "231");
        map.put("Libya", "218");
        map.put("Liechtenstein", "423");
        map.put("Lithuania", "370");
        map.put("Luxembourg", "352");
        map.put("Macao", "853");
        map.put("Macedonia, Republic of", "389");
        map.put("Madagascar", "261");
        map.put("Malawi", "265");
        map.put("Malaysia", "60");
        map.put("Maldives", "960");
        map.put("Mali", "223");
        map.put("Malta", "356");
        map.put("Marshall Islands", "692");
        map.put("Martinique", "596");
        map.put("Mauritania", "222");
        map.put("Mauritius", "230");
        map.put("Mayotte", "262");
        map.put("Mexico", "52");
        map.put("Micronesia, Federated States of", "691");
        map.put("Moldova", "373");
        map.put("Monaco", "377");
        map.put("Mongolia", "976");
        map.put("Montserrat", "1664");
        map.put("Morocco", "212");
        map.put("Mozambique", "258");
        map.put("Myanmar", "95");
        map.put("Namibia", "264");
        map.put("Nauru", "674");
        map.put("Nepal", "977");
        map.put("Netherlands", "31");
        map.put("Netherlands Antilles", "599");
        map.put("New Caledonia", "687");
        map.put("New Zealand", "64");
        map.put("Nicaragua", "505");
        map.put("Niger", "227");
        map.put("Nigeria", "234");
        map.put("Niue", "683");
        map.put("Norfolk Island", "672");
        map.put("Northern Mariana Islands", "1670");
        map.put("Norway", "47");
        map.put("Oman", "968");
        map.put("Pakistan", "92");
        map.put("Palau", "680");
        map.put("Palestinian Territory", "970");
        map.put("Panama", "507");
        map.put("Papua New Guinea", "675");
        map.put("Paraguay", "595");
        map.put("Peru", "51");
        map.put("Philippines", "63");
        map.put("Pitcairn", "870");
        map.put("Poland", "48");
        map.put("Portugal", "351");
        map.put("Puerto Rico", "1787");
        map.put("Qatar", "974");
        map.put("R\u00e9union", "262");
        map.put("Romania", "40");
        map.put("Russia", "70");
        map.put("Rwanda", "250");
        map.put("Saint Helena", "290");
        map.put("Saint Kitts and Nevis", "1869");
        map.put("Saint Lucia", "1758");
        map.put("Saint Pierre and Miquelon", "508");
        map.put("Saint Vincent and Grenadines", "1784");
        map.put("Samoa", "684");
        map.put("San Marino", "378");
        map.put("Sao Tome and Principe", "239");
        map.put("Saudi Arabia", "966");
        map.put("Senegal", "221");
        map.put("Serbia", "381");
        map.put("Seychelles", "248");
        map.put("Sierra Leone", "232");
        map.put("Singapore", "65");
        map.put("Slovakia", "421");
        map.put("Slovenia", "386");
        map.put("Solomon Islands", "677");
        map.put("Somalia", "252");
        map.put("South Africa", "27");
        map.put("South Georgia and the South Sandwich Islands", "0");
        map.put("Spain", "34");
        map.put("Sri Lanka", "94");
        map.put("Sudan", "249");
        map.put("Suriname", "597");
        map.put("Svalbard and Jan Mayen Islands", "47");
        map.put("Swaziland", "268");
        map.put("Sweden", "46");
        map.put("Switzerland", "41");
        map.put("Syrian Arab Republic", "963");
        map.put("Taiwan, Republic of China", "886");
        map.put("Tajikistan", "992");
        map.put("Tanzania, United Republic of", "255");
        map.put("Thailand", "66");
        map.put("Timor-Leste", "670");
        map.put("Togo", "228");
        map.put("Tokelau", "690");
        map.put("Tonga", "676");
        map.put("Trinidad and Tobago", "1868");
        map.put("Tunisia", "216");
        map.put("Turkey", "90");
        map.put("Turkmenistan", "7370");
        map.put("Turks and Caicos Islands", "1649");
        map.put("Tuvalu", "688");
        map.put("Uganda", "256");
        map.put("Ukraine", "380");
        map.put("United Arab Emirates", "971");
        map.put("United Kingdom", "44");
        // "Canada" also holds "1", so a "+1" result does not tell the two names apart.
        map.put("United States of America", "1");
        map.put("Uruguay", "598");
        map.put("Uzbekistan", "998");
        map.put("Vanuatu", "678");
        map.put("Venezuela", "58");
        map.put("Viet Nam", "84");
        map.put("Virgin Islands, British", "1284");
        map.put("Virgin Islands, US", "1340");
        map.put("Wallis and Futuna Islands", "681");
        map.put("Western Sahara", "212");
        map.put("Yemen", "967");
        map.put("Zambia", "260");
        map.put("Zimbabwe", "263");
        try {
            // For a name that is not in the table, map.get returns null and "" is returned with
            // no "+".
            String found = (String) map.get(countryNamez);
            // Adds the "+" only on a hit: "India" finds "91" and becomes "+91". The null check
            // keeps a miss from becoming "+null".
            code = found == null ? "" : "+" + found;
        } catch (Exception ex) {
            // Any exception is printed to standard error and not rethrown, so the method then
            // returns the "" set above instead of failing.
            ex.printStackTrace();
        }

        // Returns "+digits" on a hit and "" in every other case, never null.
        return code;
    }
}
