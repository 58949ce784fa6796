/*
 * Membership tiers numbered 0 to 4, with a reverse lookup from a stored number to the tier's name.
 */
package cn.ixbevex.Enum;

public enum MembershipLevel {
    buyer(0),
    retailer(1),
    wholesaler(2),
    distributor(3),
    factory(4);

    public int value;

    MembershipLevel(int value){
        this.value = value;
    }

    /**
     * Returns the lowercase constant name for a tier number, so 2 gives "wholesaler". Any number
     * outside 0 to 4 gives "N/A".
     */
    public static String getMembership(int membership){

        if (membership == buyer.value){
            return buyer.name();
        }else if (membership == retailer.value){
           return retailer.name();
        }else if (membership == wholesaler.value){
            return wholesaler.name();
        }else if (membership == distributor.value){
            return distributor.name();
        }else if (membership == factory.value){
            return factory.name();
        }
        return "N/A";
    }

}
