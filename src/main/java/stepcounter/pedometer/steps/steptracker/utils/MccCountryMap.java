/*
 * Holds one fixed map from mobile country code to two-letter country code, filled by the static
 * block through put when the class loads. getMccToCountry hands out a read-only view of it. put is
 * private and only the static block calls it, so the map does not change after loading.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Mobile country codes (ITU E.212) to ISO 3166 country codes, e.g. 310 to "US".
 */
public class MccCountryMap {

    /**
     * Keys are Integer: a lookup with a Long or a String such as "310" finds nothing, and a code
     * absent from the table, such as 201, gives null from get.
     */
    private static final Map<Integer, String> MCC_TO_COUNTRY = new HashMap<>();

    static {
        // Several codes share one country: 310 to 316 all give "US", 404 to 406 give "IN", and
        // 424, 430 and 431 give "AE", so the map cannot be inverted without losing codes.
        put(202, "GR"); put(204, "NL"); put(206, "BE"); put(208, "FR"); put(212, "MC"); put(213, "AD");
        put(214, "ES"); put(216, "HU"); put(218, "BA"); put(219, "HR"); put(220, "RS"); put(221, "XK");
        put(222, "IT"); put(225, "VA"); put(226, "RO"); put(228, "CH"); put(230, "CZ"); put(231, "SK");
        put(232, "AT"); put(234, "GB"); put(235, "GB"); put(238, "DK"); put(240, "SE"); put(242, "NO");
        put(244, "FI"); put(246, "LT"); put(247, "LV"); put(248, "EE"); put(250, "RU"); put(255, "UA");
        put(257, "BY"); put(259, "MD"); put(260, "PL"); put(262, "DE"); put(266, "GI"); put(268, "PT");
        put(270, "LU"); put(272, "IE"); put(274, "IS"); put(276, "AL"); put(278, "MT"); put(280, "CY");
        put(282, "GE"); put(283, "AM"); put(284, "BG"); put(286, "TR"); put(288, "FO"); put(290, "GL");
        put(292, "SM"); put(293, "SI"); put(294, "MK"); put(295, "LI"); put(297, "ME"); put(302, "CA");
        put(308, "PM"); put(310, "US"); put(311, "US"); put(312, "US"); put(313, "US"); put(314, "US");
        put(315, "US"); put(316, "US"); put(330, "PR"); put(332, "VI"); put(334, "MX"); put(338, "JM");
        put(340, "GP"); put(342, "BB"); put(344, "AG"); put(346, "KY"); put(348, "VG"); put(350, "BM");
        put(352, "GD"); put(354, "MS"); put(356, "KN"); put(358, "LC"); put(360, "VC"); put(362, "CW");
        put(363, "AW"); put(364, "BS"); put(365, "AI"); put(366, "DM"); put(368, "CU"); put(370, "DO");
        put(372, "HT"); put(374, "TT"); put(376, "TC"); put(400, "AZ"); put(401, "KZ"); put(402, "BT");
        put(404, "IN"); put(405, "IN"); put(406, "IN"); put(410, "PK"); put(412, "AF"); put(413, "LK");
        put(414, "MM"); put(415, "LB"); put(416, "JO"); put(417, "SY"); put(418, "IQ"); put(419, "KW");
        put(420, "SA"); put(421, "YE"); put(422, "OM"); put(424, "AE"); put(425, "IL"); put(426, "BH");
        put(427, "QA"); put(428, "MN"); put(429, "NP"); put(430, "AE"); put(431, "AE"); put(432, "IR");
        put(434, "UZ"); put(436, "TJ"); put(437, "KG"); put(438, "TM"); put(440, "JP"); put(441, "JP");
        put(450, "KR"); put(452, "VN"); put(454, "HK"); put(455, "MO"); put(456, "KH"); put(457, "LA");
        put(460, "CN"); put(461, "CN"); put(466, "TW"); put(467, "KP"); put(470, "BD"); put(472, "MV");
        put(502, "MY"); put(505, "AU"); put(510, "ID"); put(514, "TL"); put(515, "PH"); put(520, "TH");
        put(525, "SG"); put(528, "BN"); put(530, "NZ"); put(536, "NR"); put(537, "PG"); put(539, "TO");
        put(540, "SB"); put(541, "VU"); put(542, "FJ"); put(543, "WF"); put(544, "AS"); put(545, "KI");
        put(546, "NC"); put(547, "PF"); put(548, "CK"); put(549, "WS"); put(550, "FM"); put(551, "MH");
        put(552, "PW"); put(553, "TV"); put(555, "NU"); put(602, "EG"); put(603, "DZ"); put(604, "MA");
        put(605, "TN"); put(606, "LY"); put(607, "GM"); put(608, "SN"); put(609, "MR"); put(610, "ML");
        put(611, "GN"); put(612, "CI"); put(613, "BF"); put(614, "NE"); put(615, "TG"); put(616, "BJ");
        put(617, "MU"); put(618, "LR"); put(619, "SL"); put(620, "GH"); put(621, "NG"); put(622, "TD");
        put(623, "CF"); put(624, "CM"); put(625, "CV"); put(626, "ST"); put(627, "GQ"); put(628, "GA");
        put(629, "CG"); put(630, "CD"); put(631, "AO"); put(632, "GW"); put(633, "SC"); put(634, "SD");
        put(635, "RW"); put(636, "ET"); put(637, "SO"); put(638, "DJ"); put(639, "KE"); put(640, "TZ");
        put(641, "UG"); put(642, "BI"); put(643, "MZ"); put(645, "ZM"); put(646, "MG"); put(647, "RE");
        put(648, "ZW"); put(649, "NA"); put(650, "MW"); put(651, "LS"); put(652, "BW"); put(653, "SZ");
        put(654, "KM"); put(655, "ZA"); put(657, "ER"); put(658, "SH"); put(659, "SS"); put(702, "BZ");
        put(704, "GT"); put(706, "SV"); put(708, "HN"); put(710, "NI"); put(712, "CR"); put(714, "PA");
        put(716, "PE"); put(722, "AR"); put(724, "BR"); put(730, "CL"); put(732, "CO"); put(734, "VE");
        put(736, "BO"); put(738, "GY"); put(740, "EC"); put(742, "GF"); put(744, "PY"); put(746, "SR");
        put(748, "UY"); put(750, "FK");
    }

    public static Map<Integer, String> getMccToCountry() {
        // A new unmodifiable wrapper around the same map on each call; writes through it throw
        // UnsupportedOperationException, and iteration follows HashMap order, not numeric order.
        return Collections.unmodifiableMap(MCC_TO_COUNTRY);
    }

    private static void put(int mcc, String country) {
        // HashMap.put replaces an existing key's value silently, so a code put twice keeps the
        // last country.
        MCC_TO_COUNTRY.put(mcc, country);
    }
}
