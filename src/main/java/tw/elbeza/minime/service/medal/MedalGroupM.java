package tw.elbeza.minime.service.medal;

import java.util.List;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

/**
 * Holder for medal reply models. MedalThread binds the v3 medallist module (the groups) to
 * MedalGroupList and the medallist module (one group's medals) to MedalList.
 */
public class MedalGroupM extends ColonyBindResultModel {

    private static final long serialVersionUID = -6889076899321764832L;

    public static class MedalGroup extends ColonyBindResultModel {

        private static final long serialVersionUID = -8868773294817569002L;

        public int medalGroupid;

        public String name;

        public int userCnt;
    }

    public static class Medal extends ColonyBindResultModel {

        private static final long serialVersionUID = -36303728378490169L;

        public int medalid;

        public String tp;

        public String name;

        public int userCnt;

    }

    /**
     * data holds Medal entries in the order the reply lists them.
     */
    public static class MedalList extends ColonyBindResultModel {

        private static final long serialVersionUID = 3034178209268166928L;
        public List<Medal> data;

    }

    /**
     * data holds MedalGroup entries.
     */
    public static class MedalGroupList extends ColonyBindResultModel {
        private static final long serialVersionUID = 5192849776151726938L;

        public List<MedalGroup> data;
    }


}
