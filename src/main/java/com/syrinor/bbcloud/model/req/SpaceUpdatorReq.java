/*
 * Space update request pairing the space info with members to add and remove, plus a helper that
 * turns share contacts into member entries.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpaceUpdatorReq {
    public SpaceUpdatorReq(Space SpaceInfo, List<SpaceMemberReq> HolderToAdd, List<SpaceMemberReq> HolderToRemove) {
        this.SpaceInfo = SpaceInfo;
        // Changes the given Space itself, setting AvatarId to 0 when it has no Avatar.
        this.SpaceInfo.AvatarId = SpaceInfo.Avatar == null ? 0 : this.SpaceInfo.AvatarId;
        this.HolderToAdd = HolderToAdd;
        this.HolderToRemove = HolderToRemove;
    }

    public Space SpaceInfo;

    public List<SpaceMemberReq> HolderToAdd;
    public List<SpaceMemberReq> HolderToRemove;

    public static List<SpaceMemberReq> shareContactor2SpaceMemberReq(List<ShareContactor> contactors) {
        // Stays null, not an empty list, when Utils.isListEmpty reports the input empty.
        List<SpaceMemberReq> ret = null;
        if (!Utils.isListEmpty(contactors)) {
            ret = new ArrayList<>();
            for (ShareContactor contactor : contactors) {
                ret.add(contactor.convert2SpaceMemberReq());
            }
        }
        return ret;
    }


    /**
     * Member entry holding a holder id and a type.
     */
    public static class SpaceMemberReq {
        public SpaceMemberReq(int holderId, int type) {
            this.HolderId = holderId;
            this.Type = type;
        }

        public int HolderId;

        public int Type;
    }
}
