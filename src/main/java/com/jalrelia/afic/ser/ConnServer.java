/*
 * Holds one process-wide instance of lookup data that screens read after login. It keeps two fixed
 * travel lists built in the constructor, department, meeting-type and expense-type lists that
 * callers refill, a conference permission flag, and per-key caches of unit, budget, subject and
 * contract choices. The list setters copy into lists this class keeps, and the getters hand out
 * those same list objects, so a caller holding one sees later refills. The maps store
 * caller-supplied lists by key and answer null for a key never cached.
 */
package com.jalrelia.afic.ser;

import com.jalrelia.afic.http.res.comm.BudgetChoseRes;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.http.res.comm.CompanyTypeChoseRes;
import com.jalrelia.afic.http.res.comm.ContractChoseRes;
import com.jalrelia.afic.http.res.comm.MeetingTypeRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.http.res.comm.SubjectChoseRes;
import com.jalrelia.afic.widget.entity.SingleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnServer {

    /**
     * Created eagerly when the class is initialised, so instance() needs no locking and always
     * returns this one object.
     */
    private static ConnServer connServer = new ConnServer();

    private List<SingleData> tripList = new ArrayList<>();// 交通方式
    private List<SingleData> vehicleList = new ArrayList<>();// 交通工具
    private List<RoleDeptRes> roleDeptList = new ArrayList<>();// 资质+科室权限
    private List<RoleDeptRes> allDeptList = new ArrayList<>();// 所有科室的集合
    private List<MeetingTypeRes> meetingTypeList = new ArrayList<>();//会议列表
    private List<CompanyTypeChoseRes> comTypeList = new ArrayList<>();//费用报销列表,账务类型
    private boolean allowConference = false;//是否允许发起会议

    /**
     * Keyed by parent id; put replaces any list already stored for the same id, and the stored
     * list is the caller's own object, not a copy.
     */
    Map<String, List<CompanyChoseRes>> companyChoseMap = new HashMap<>();// 缓存所属单位
    Map<String, List<BudgetChoseRes>> budgetChoseMap = new HashMap<>();// 缓存预算
    Map<String, List<SubjectChoseRes>> subjectChoseMap = new HashMap<>();// 缓存会计科目
    @Deprecated
    Map<String, List<ContractChoseRes>> contractChoseMap = new HashMap<>();// 缓存合同

    /**
     * Private so that the eager field is the only instance; the travel lists are filled once here
     * and are not touched by clear().
     */
    private ConnServer() {
        // 交通方式
        tripList.add(new SingleData("公车出行"));
        tripList.add(new SingleData("非公车出行"));

        // 交通工具
        vehicleList.add(new SingleData("单位派车"));
        vehicleList.add(new SingleData("自驾出行"));
        vehicleList.add(new SingleData("乘坐飞机"));
        vehicleList.add(new SingleData("乘坐轮船"));
        vehicleList.add(new SingleData("乘坐公共交通工具"));
        vehicleList.add(new SingleData("租车出行"));
        vehicleList.add(new SingleData("其他"));
    }

    /**
     * 获取单例
     *
     * @return ConnServer
     */
    public static ConnServer instance() {
        return connServer;
    }

    /**
     * 获取出行方式
     *
     * @return List<SingleData>
     */
    public List<SingleData> getTripList() {
        return tripList;
    }

    /**
     * 获取交通工具
     *
     * @return List<SingleData>
     */
    public List<SingleData> getVehicleList() {
        return vehicleList;
    }

    /**
     * @return 当前资质科室是否允许发起会议
     */
    public boolean isAllowConference() {
        return allowConference;
    }

    /**
     * @param allowConference 当前资质科室是否允许发起会议
     */
    public void setAllowConference(boolean allowConference) {
        this.allowConference = allowConference;
    }

    /**
     * 添加登录用户角色下的科室列表
     *
     * @param list .
     */
    public void addRoleDeptList(List<RoleDeptRes> list) {
        // Clearing before addAll makes each call replace the previous contents rather than append,
        // while keeping the same list object that getRoleDeptList handed out earlier; a null
        // argument makes addAll throw a NullPointerException after the list was already emptied.
        this.roleDeptList.clear();
        this.roleDeptList.addAll(list);
    }

    /**
     * 添加所有的科室列表
     */
    public void addAllDeptList(List<RoleDeptRes> list) {
        this.allDeptList.clear();
        this.allDeptList.addAll(list);
    }
    /**
     * 添加会议列表
     */
    public void addMeetingType(List<MeetingTypeRes> list) {
        this.meetingTypeList.clear();
        this.meetingTypeList.addAll(list);
    }
    /**
     * 添加费用报销类型
     */
    public void addComTypeList(List<CompanyTypeChoseRes> list) {
        this.comTypeList.clear();
        this.comTypeList.addAll(list);
    }

    /**
     * 获取登录用户角色下的科室列表
     *
     * @return List<RoleDept>
     */
    public List<RoleDeptRes> getRoleDeptList() {
        return roleDeptList;
    }

    /**
     * 获取所有的科室列表前四项
     *
     * @return List<RoleDept>
     */
    public List<RoleDeptRes> getTop4DeptList() {
        if (allDeptList != null) {
            // Lists of up to four items come back as the stored list itself, so edits reach the
            // cache; longer lists yield a new list of the first four, e.g. six departments give a
            // new list holding indices 0 to 3.
            if (allDeptList.size() <= 4) {
                return allDeptList;
            } else {
                List<RoleDeptRes> deptList = new ArrayList<>();
                deptList.add(allDeptList.get(0));
                deptList.add(allDeptList.get(1));
                deptList.add(allDeptList.get(2));
                deptList.add(allDeptList.get(3));
                return deptList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 获取所有的科室列表
     *
     * @return List<RoleDept>
     */
    public List<RoleDeptRes> getAllDeptList() {
        return allDeptList;
    }

    /**
     * 获取会议列表
     *
     * @return List<MeetingTypeRes>
     */
    public List<MeetingTypeRes> getMeetingTypeList() {
        return meetingTypeList;
    }

    /**
     * 获取费用报销列表
     *
     * @return List<CompanyTypeChoseRes>
     */
    public List<CompanyTypeChoseRes> getComTypeList() {
        return comTypeList;
    }

    /**
     * 添加所属单位 通过上级ID缓存集合
     */
    public void addCompanyChoseList(String parent_id, List<CompanyChoseRes> list) {
        companyChoseMap.put(parent_id, list);
    }

    /**
     * 获取所属单位 通过上级ID获取集合
     */
    public List<CompanyChoseRes> getCompanyChoseList(String parent_id) {
        // Returns null, not an empty list, when no list was cached for this parent id, so callers
        // can tell a miss from an empty result.
        return companyChoseMap.get(parent_id);
    }

    /**
     * 添加预算 按key缓存集合
     */
    public void addBudgetChoseList(String key, List<BudgetChoseRes> list) {
        budgetChoseMap.put(key, list);
    }

    /**
     * 获取预算 按key获取集合
     */
    public List<BudgetChoseRes> getBudgetChoseList(String key) {
        return budgetChoseMap.get(key);
    }


    /**
     * 添加会计科目 按key缓存集合
     */
    public void addSubjectChoseList(String key, List<SubjectChoseRes> list) {
        subjectChoseMap.put(key, list);
    }

    /**
     * 获取会计科目 按key获取集合
     */
    public List<SubjectChoseRes> getSubjectChoseList(String key) {
        return subjectChoseMap.get(key);
    }


    /**
     * 添加合同 按key缓存集合
     */
    @Deprecated
    public void addContractChoseList(String key, List<ContractChoseRes> list) {
        contractChoseMap.put(key, list);
    }

    /**
     * 获取合同 按key获取集合
     */
    @Deprecated
    public List<ContractChoseRes> getContractChoseList(String key) {
        return contractChoseMap.get(key);
    }

    /**
     * Empties only the role department, expense type and meeting type lists and the unit, budget
     * and subject maps; the all-departments list, travel lists, conference flag and contract map
     * keep their values.
     */
    public void clear() {
        roleDeptList.clear();
        comTypeList.clear();
        meetingTypeList.clear();
        companyChoseMap.clear();
        budgetChoseMap.clear();
        subjectChoseMap.clear();
    }
}
