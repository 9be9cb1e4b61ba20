/*
 * Stand-in for the JFT billing SDK's pay type (the billing SDK is not part of this project).
 */
package sdk.pay.model;

public class PayTypeModel {
    private final String typename;
    private final int typeid;
    private final String contactWay;

    public PayTypeModel(String typename, int typeid, String contactWay) {
        this.typename = typename;
        this.typeid = typeid;
        this.contactWay = contactWay;
    }

    public String getTypename() {
        return typename;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getContactWay() {
        return contactWay;
    }
}
