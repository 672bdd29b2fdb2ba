/*
 * Reply model for the last-visitor medal info; MedalThread binds both the lazymedalinfo and the
 * pushbell replies to this class. It pairs the lastOne record with an AvatarM, a second avatar of
 * type LastAvatarM, and the sumMedalList array of Medal entries.
 */
package tw.elbeza.minime.service.medal;

import tw.elbeza.minime.common.model.ColonyBindResultModel;
import tw.elbeza.minime.service.userinfo.AvatarM;

public class LazyMedalInfoM extends ColonyBindResultModel {

    private static final long serialVersionUID = 8281865215629634736L;

    public lastOne lastOne;

    public AvatarM lastOneAvatar;

    public int lastOnePresent;

    public LastAvatarM lastOnePresentAvatar;

    public Medal[] sumMedalList;

    /**
     * Holds the same fields as Medal plus status; the field named lastOne above has this type.
     */
    public static class lastOne extends ColonyBindResultModel {

        private static final long serialVersionUID = -3715895791885924021L;

        public int userid;

        public int colonianid;
        public String colonianNickname;

        public String status;

        public int medalid;

        public long time;

        public String name;

        public String visitMessage;

        public int userCnt;
    }

    public static class Medal extends ColonyBindResultModel {

        private static final long serialVersionUID = 3320979977534949555L;

        public int userid;

        public int colonianid;
        public String colonianNickname;

        public int medalid;

        public long time;

        public String name;

        public String visitMessage;

        public int userCnt;

    }

    public static class LastAvatarM extends AvatarM {

        private static final long serialVersionUID = 7197412857708557707L;

        public String nickname;
        public String message;

        public int seq;

    }
}
