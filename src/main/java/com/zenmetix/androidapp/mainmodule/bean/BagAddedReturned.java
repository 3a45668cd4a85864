/*
 * Gson model of the response to an add-to-bag request. The top level holds timestamp and error
 * strings and a "data" object. That object carries the bag summary, the payment record, a success
 * flag, an address, an order URL and a free-form charge map. Getters and setters only read and
 * write their fields.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class BagAddedReturned {

    /**
     * These start as empty strings, so a response that omits the keys still gives non-null values.
     * An explicit JSON null still sets null.
     */
    private String timestamp = "";
    private String error = "";

    /**
     * Read from the "data" key, and null when the response has none.
     */
    @SerializedName("data")
    private BagAddedBean bagInfo;

    public BagAddedBean getBagInfo() {
        return bagInfo;
    }

    public String getError() {
        return error;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBagInfo(BagAddedBean bagInfo) {
        this.bagInfo = bagInfo;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public static class BagAddedBean {

        private MSbagBean msbag;

        private PaymentBean payment;
        /**
         * Read from "is_success", and false when the key is absent.
         */
        @SerializedName("is_success")
        private boolean isSuccess;
        private AddressBean address;
        @SerializedName("order_url")
        private String orderUrl = "";
        /**
         * Keeps whatever JSON object arrives, with Gson's default types: numbers become Double,
         * objects become maps and arrays become lists. An absent key leaves the empty map.
         */
        private Map<String, Object> charge = new HashMap<>();

        public AddressBean getAddress() {
            return address;
        }

        public Map<String, Object> getCharge() {
            return charge;
        }

        public MSbagBean getMsbag() {
            return msbag;
        }

        public String getOrderUrl() {
            return orderUrl;
        }

        public PaymentBean getPayment() {
            return payment;
        }

        /**
         * Two getter names and two setters below all read or write the same isSuccess field.
         */
        public boolean isIsSuccess() {
            return isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public void setCharge(Map<String, Object> charge) {
            this.charge = charge;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public void setMsbag(MSbagBean msbag) {
            this.msbag = msbag;
        }

        public void setOrderUrl(String orderUrl) {
            this.orderUrl = orderUrl;
        }

        public void setPayment(PaymentBean payment) {
            this.payment = payment;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public static class MSbagBean {

            private String currency;
            private int id = 0;
            private int msuid;
            @SerializedName("order_amount")
            private double orderAmount;
            /**
             * order_total is an int while order_amount is a double. A fractional order_total such
             * as 3.5 makes Gson parsing throw JsonSyntaxException.
             */
            @SerializedName("order_total")
            private int orderTotal;

            public String getCurrency() {
                return currency;
            }

            public int getId() {
                return id;
            }

            public int getMsuid() {
                return msuid;
            }

            public double getOrderAmount() {
                return orderAmount;
            }

            public int getOrderTotal() {
                return orderTotal;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMsuid(int msuid) {
                this.msuid = msuid;
            }

            public void setOrderAmount(double orderAmount) {
                this.orderAmount = orderAmount;
            }

            public void setOrderTotal(int orderTotal) {
                this.orderTotal = orderTotal;
            }
        }

        public static class PaymentBean {

            private String currency;
            /**
             * details is typed Object, so its shape follows Gson's default mapping, the same as
             * the charge map.
             */
            private Object details;
            private int id;
            @SerializedName("order_id")
            private int orderId;
            private double total;

            public String getCurrency() {
                return currency;
            }

            public Object getDetails() {
                return details;
            }

            public int getId() {
                return id;
            }

            public int getOrderId() {
                return orderId;
            }

            public double getTotal() {
                return total;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setDetails(Object details) {
                this.details = details;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public void setTotal(double total) {
                this.total = total;
            }
        }
    }
}
