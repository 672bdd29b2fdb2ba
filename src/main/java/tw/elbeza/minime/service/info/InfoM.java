/*
 * Reply models for the info RPC modules. InfoThread passes InfoList as the reply class for the
 * info list module and FaqList for the FAQ list module. Each list class holds an ArrayList of the
 * nested Info or Faq entries, and InfoList also carries one fbbanner string beside its list.
 */
package tw.elbeza.minime.service.info;

import java.util.ArrayList;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

public class InfoM extends ColonyBindResultModel {

    private static final long serialVersionUID = 3556025804735092436L;

    /**
     * One announcement entry; its flags are split between booleans (ui_open, is_new) and the
     * String popupyn, so they are read in two ways.
     */
    public static class Info extends ColonyBindResultModel {

        private static final long serialVersionUID = 4542572846051594680L;

        public int infoseq;

        public String title;

        public String detail;

        public long starttime;

        public long endtime;

        public boolean ui_open;

        public int appid;

        public String popupyn;

        public String npcname;

        public int npcid;

        public boolean is_new;

    }

    public static class InfoList extends ColonyBindResultModel {

        private static final long serialVersionUID = -1649117590274454402L;

        public ArrayList<Info> infolist;

        public String fbbanner;
    }

    /**
     * One FAQ entry; ordering uses two separate ints, faqorder and faqsuborder, and useyn is a
     * String while ui_visible is a boolean.
     */
    public static class Faq extends ColonyBindResultModel {

        private static final long serialVersionUID = 1632356746441466881L;

        public int faqseq;

        public String title;

        public String detail;

        public int faqorder;

        public int faqsuborder;

        public String useyn;

        public long createtime;

        public long updatetime;

        public boolean ui_visible;

        public int appid;
    }

    public static class FaqList extends ColonyBindResultModel {

        private static final long serialVersionUID = 6186609770437144618L;

        public ArrayList<Faq> faqlist;
    }

}
