/*
 * Reads an ad setup from JSON and keeps its "type". An "adsense" type also keeps the client id and
 * slot, and a "dfp" type keeps the DFP id; type names match case-insensitively. A null object
 * leaves every field null.
 */
package com.ralvotor.whitelabel.config2;

import org.json.JSONObject;

public class AdConfig {
    private String type;
    private String clientId;
    private String slot;
    private String dfpId;

    public AdConfig(JSONObject jsonObject){
        if(jsonObject!=null){

            // optString gives "" when "type" is missing, so neither branch below matches and only
            // the empty type is stored.
            String adsType = jsonObject.optString("type");
            setType(adsType);

            if(adsType.equalsIgnoreCase("adsense")){
                String clientId = "";
                String slotId = "";
                // A missing "clientid" or "slot" is swallowed and stored as an empty string rather
                // than null.
                try{
                    clientId = jsonObject.getString("clientid");
                }catch (Exception e2){}
                setClientId(clientId);

                try{
                    slotId = jsonObject.getString("slot");
                }catch (Exception e2){}
                setSlot(slotId);
            }

            if(adsType.equalsIgnoreCase("dfp")){
                String dfpId = "";
                try{
                    dfpId = jsonObject.getString("dfpid");
                }catch (Exception e2){}
                setDfpId(dfpId);
            }

        }

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDfpId(String dfpId) {
        this.dfpId = dfpId;
    }

}
