"""Stands in for the clinic's member API (method=login, verification, logout at fhcUrl)."""
import json
import os


def _path(data_dir):
    return os.path.join(data_dir, "members.json")


def _find(params, data_dir):
    """The member with the params' idNo and birthday, or None."""
    with open(_path(data_dir), encoding="utf-8") as f:
        members = json.load(f)["members"]
    for member in members:
        if member["idNo"] == params.get("idNo", "").upper() and member["birthday"] == params.get("birthday"):
            return member
    return None


def login(params, data_dir):
    if _find(params, data_dir):
        return {"isValid": "0", "desc": "登入成功"}
    return {"isValid": "1", "desc": "查無會員資料，請確認身分證字號與生日"}


def verification(params, data_dir):
    member = _find(params, data_dir)
    if member:
        return {"isValid": "0", "desc": "", "pushCount": str(member["unreadPush"])}
    return {"isValid": "1", "desc": "會員驗證失敗，請重新登入", "pushCount": "0"}


def logout(params, data_dir):
    return {"isValid": "0", "desc": "已登出"}


METHODS = {"login": login, "verification": verification, "logout": logout}
