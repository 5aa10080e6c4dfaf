/*
 * Department listing of child departments and members, where each member is wrapped in a Member
 * holding an Owner.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.Owner;

import java.util.List;

public class DepartmentReq {


    public List<Department> Children;
    public List<Member> Members;

    public static class Member {

        public Owner Member;
    }

}
