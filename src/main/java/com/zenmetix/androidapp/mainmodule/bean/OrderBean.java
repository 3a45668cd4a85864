/*
 * Holds a list of orders, each OrdersBean carrying its amounts, codes, memos, recipient address,
 * an availability record with designer and merchant, and a user. Most members store and return
 * values unchanged. getStatus and getStatusDes are the exceptions, mapping the stored numeric
 * status to Android string resource ids. Each cost appears twice, as an int and as a preformatted
 * _fmt string, and nothing in the class keeps the two in step.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.zenmetix.androidapp.R;

import java.util.List;

public class OrderBean {
    /**
     * Null until set; getOrders returns this same list, so a caller that adds or removes orders
     * changes it here.
     */
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * Static, so it holds no reference to an OrderBean and can be built on its own.
     */
    public static class OrdersBean {

        private AddressBean address;
        /**
         * Raw status code, never returned as is; only getStatus and getStatusDes read it, turning
         * it into resource ids. Codes -1 through 6 have names, and any other code is kept but maps
         * to 0.
         */
        private int     status;
        private AvailabilityBean availability;
        private String  diff;
        private String  merchant_no;
        private String  created_at_;
        /**
         * Numeric amount kept beside amount_fmt; setAmount does not touch amount_fmt, so both must
         * be set for them to agree. The same holds for each *_cost field and its _fmt string, and
         * for promo and promo_fmt.
         */
        private int     amount;
        private String  promo_code;
        private int     promo;
        private String  amount_fmt;
        private String  staff_memo;
        private String  memo;
        private String  tracking_url;
        private int     duty_cost;
        private String  duty_cost_fmt;
        private int     product_cost;
        private String  product_cost_fmt;
        /**
         * Typed Object, so any value fits, and callers must check its runtime type before casting;
         * delivered_at_ is typed the same way, while created_at_ is a String.
         */
        private Object  received_at_;
        private Object  delivered_at_;
        private int     shipping_cost;
        private String  shipping_cost_fmt;
        private int     service_cost;
        private String  order_no;
        private String  size;
        private String  service_cost_fmt;
        private String  promo_fmt;
        private String  screenshot;
        /**
         * Inside OrdersBean the name UserBean resolves to the nested OrdersBean.UserBean below,
         * not to the package-level UserBean that NoticeBean uses.
         */
        private UserBean user;

        public AddressBean getAddress() {
            return address;
        }

        /**
         * Returns the int field directly; display text comes from getAmount_fmt, which is stored
         * separately.
         */
        public int getAmount() {
            return amount;
        }

        public String getAmount_fmt() {
            return amount_fmt;
        }

        public AvailabilityBean getAvailability() {
            return availability;
        }

        public String getCreated_at_() {
            return created_at_;
        }

        public Object getDelivered_at_() {
            return delivered_at_;
        }

        public String getDiff() {
            return diff;
        }

        public int getDuty_cost() {
            return duty_cost;
        }

        public String getDuty_cost_fmt() {
            return duty_cost_fmt;
        }

        public String getMemo() {
            return memo;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getProduct_cost() {
            return product_cost;
        }

        public String getProduct_cost_fmt() {
            return product_cost_fmt;
        }

        public int getPromo() {
            return promo;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public String getPromo_fmt() {
            return promo_fmt;
        }

        public Object getReceived_at_() {
            return received_at_;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public int getService_cost() {
            return service_cost;
        }

        public String getService_cost_fmt() {
            return service_cost_fmt;
        }

        public int getShipping_cost() {
            return shipping_cost;
        }

        public String getShipping_cost_fmt() {
            return shipping_cost_fmt;
        }

        public String getSize() {
            return size;
        }

        public String getStaff_memo() {
            return staff_memo;
        }

        /**
         * Returns the string resource describing the order status, or 0 for an unknown status.
         */
        public int getStatus() {
            // Worked trace: status 3 yields R.string.status_shipped and status -1 yields
            // R.string.status_under_review, while a status of 7 falls to default. Callers must
            // check for 0 before resolving the result, since Android assigns no resource the id 0.
            switch (status){
                case -1:
                    return R.string.status_under_review;
                case 0:
                    return R.string.status_pending_payment;
                case 1:
                    return R.string.status_processing;
                case 2:
                    return R.string.status_subsidy;
                case 3:
                    return R.string.status_shipped;
                case 4:
                    return R.string.status_received;
                case 5:
                    return R.string.status_returned;
                case 6:
                    return R.string.status_canceled;
                default:
                    return 0;
            }
        }

        /**
         * Picks one of two description resources: status 0 gives status_words_1, and every other
         * value, including -1 and codes that getStatus maps to 0, gives status_words_2.
         */
        public int getStatusDes(){

            if (status==0){
                return R.string.status_words_1;
            }   else{
                return R.string.status_words_2;
            }

        }


        public String getTracking_url() {
            return tracking_url;
        }

        public UserBean getUser() {
            return user;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setAmount_fmt(String amount_fmt) {
            this.amount_fmt = amount_fmt;
        }

        public void setAvailability(AvailabilityBean availability) {
            this.availability = availability;
        }

        public void setCreated_at_(String created_at_) {
            this.created_at_ = created_at_;
        }

        public void setDelivered_at_(Object delivered_at_) {
            this.delivered_at_ = delivered_at_;
        }

        public void setDiff(String diff) {
            this.diff = diff;
        }

        public void setDuty_cost(int duty_cost) {
            this.duty_cost = duty_cost;
        }

        public void setDuty_cost_fmt(String duty_cost_fmt) {
            this.duty_cost_fmt = duty_cost_fmt;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setProduct_cost(int product_cost) {
            this.product_cost = product_cost;
        }

        public void setProduct_cost_fmt(String product_cost_fmt) {
            this.product_cost_fmt = product_cost_fmt;
        }

        public void setPromo(int promo) {
            this.promo = promo;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public void setPromo_fmt(String promo_fmt) {
            this.promo_fmt = promo_fmt;
        }

        public void setReceived_at_(Object received_at_) {
            this.received_at_ = received_at_;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public void setService_cost(int service_cost) {
            this.service_cost = service_cost;
        }

        public void setService_cost_fmt(String service_cost_fmt) {
            this.service_cost_fmt = service_cost_fmt;
        }

        public void setShipping_cost(int shipping_cost) {
            this.shipping_cost = shipping_cost;
        }

        public void setShipping_cost_fmt(String shipping_cost_fmt) {
            this.shipping_cost_fmt = shipping_cost_fmt;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setStaff_memo(String staff_memo) {
            this.staff_memo = staff_memo;
        }

        /**
         * Stores the code unchecked, so any int is accepted, and it is read back only through the
         * two resource mappings.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setTracking_url(String tracking_url) {
            this.tracking_url = tracking_url;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Holds recipient and address strings plus an int id; it does no validation or formatting
         * of any of them.
         */
        public static class AddressBean {

            private String phone;
            private String street;
            private String detail;
            private String city;
            private String name;
            private String prov;
            private String front;
            private String back;
            private String idcard;
            private int    id;
            private String wechat;

            public String getBack() {
                return back;
            }

            public String getCity() {
                return city;
            }

            public String getDetail() {
                return detail;
            }

            public String getFront() {
                return front;
            }

            /**
             * Returns 0 when no id was set, so 0 cannot tell an unset id from a real id of 0.
             */
            public int getId() {
                return id;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProv() {
                return prov;
            }

            public String getStreet() {
                return street;
            }

            public String getWechat() {
                return wechat;
            }

            public void setBack(String back) {
                this.back = back;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setFront(String front) {
                this.front = front;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setProv(String prov) {
                this.prov = prov;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public void setWechat(String wechat) {
                this.wechat = wechat;
            }
        }

        /**
         * Describes the ordered item through name, description and cover strings plus nested
         * designer and merchant records. product is typed Object, so inspecting its shape is left
         * to the caller.
         */
        public static class AvailabilityBean {

            private String         cover;
            private String         description;
            private DesignerBean   designer;
            private String         name;
            private MerchantBean   merchant;
            private Object         product;

            public String getCover() {
                return cover;
            }

            public String getDescription() {
                return description;
            }

            public DesignerBean getDesigner() {
                return designer;
            }

            /**
             * Returns the nested MerchantBean record, not a merchant string like the one
             * NoticeBean carries; it is null until set.
             */
            public MerchantBean getMerchant() {
                return merchant;
            }

            public String getName() {
                return name;
            }

            /**
             * Returns the raw Object, whose runtime type depends on whatever filled this record.
             */
            public Object getProduct() {
                return product;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDesigner(DesignerBean designer) {
                this.designer = designer;
            }

            public void setMerchant(MerchantBean merchant) {
                this.merchant = merchant;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProduct(Object product) {
                this.product = product;
            }

            /**
             * Four plain strings. From outside it is named
             * OrderBean.OrdersBean.AvailabilityBean.DesignerBean.
             */
            public static class DesignerBean {

                private String description;
                private String logo;
                private String name;
                private String website;

                public String getDescription() {
                    return description;
                }

                public String getLogo() {
                    return logo;
                }

                public String getName() {
                    return name;
                }

                public String getWebsite() {
                    return website;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }
            }

            /**
             * Same fields as DesignerBean plus typ. The two share no supertype, so code handling
             * both needs separate paths.
             */
            public static class MerchantBean {

                private String typ;
                private String website;
                private String description;
                private String logo;
                private String name;

                public String getDescription() {
                    return description;
                }

                public String getLogo() {
                    return logo;
                }

                public String getName() {
                    return name;
                }

                public String getTyp() {
                    return typ;
                }

                public String getWebsite() {
                    return website;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTyp(String typ) {
                    this.typ = typ;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }
            }
        }

        /**
         * Holds the order user's profile strings and a birthday typed Object. It shares only its
         * name with the package-level UserBean, so a value of one type cannot be assigned to the
         * other.
         */
        public static class UserBean {

            /**
             * Typed Object, so the value is kept in whatever form it arrives and callers must
             * check its type before use.
             */
            private Object birthday;
            private String gender;
            private String avatar;
            private String username;
            private String words;

            public String getAvatar() {
                return avatar;
            }

            public Object getBirthday() {
                return birthday;
            }

            public String getGender() {
                return gender;
            }

            public String getUsername() {
                return username;
            }

            public String getWords() {
                return words;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setBirthday(Object birthday) {
                this.birthday = birthday;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }
    }

}
