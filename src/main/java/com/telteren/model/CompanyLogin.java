package com.telteren.model;

import java.util.List;

/**
 * The Salesforce login ways of an app (its endpoints, {"records":[...]}), one LoginRecord each.
 */
public class CompanyLogin {
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * One login way: its name (the button text) and the login url (production, sandbox or a
     * custom domain).
     */
    public class LoginRecord {
        private String id;
        private String name;
        private String url;
        private String ideurl;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIdeurl(String ideurl) {
            this.ideurl = ideurl;
        }
    }
}
