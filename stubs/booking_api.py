"""Stands in for the clinic's booking API on the stub server: the clinic-hour list
(GET showClinic) and method=booking of the clinic service (POST ask).

data_dir/schedule.json: {"capacity": n, "weekdays": {"1".."7" (ISO weekday, 1 = Monday):
[[slot, deptName, docID, docName], ...]}}. data_dir/bookings.json keeps the booking counter of
each clinic hour under "yyyyMMdd;slot;docID"; an hour is full when its counter reaches capacity.
"""
import datetime
import json
import os


def _read(data_dir, name, default):
    path = os.path.join(data_dir, name)
    if not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def clinic_hours(data_dir):
    """Lines "yyyyMMdd;slot;deptName;docID;docName;status" for the next 14 days from today."""
    schedule = _read(data_dir, "schedule.json", {})
    bookings = _read(data_dir, "bookings.json", {})
    lines = []
    today = datetime.date.today()
    for i in range(14):
        day = today + datetime.timedelta(days=i)
        date = day.strftime("%Y%m%d")
        for slot, dept, doc_id, doc_name in schedule["weekdays"].get(str(day.isoweekday()), []):
            full = bookings.get(f"{date};{slot};{doc_id}", 0) >= schedule["capacity"]
            lines.append(f"{date};{slot};{dept};{doc_id};{doc_name};{1 if full else 0}")
    return "\n".join(lines) + "\n"


def booking(params, data_dir):
    """method=booking: the next number of the clinic hour, "3" for a non-member, "1" otherwise.
    stub_server.ask calls it under the server's lock, so counting and saving are not interleaved."""
    members = _read(data_dir, "members.json", {}).get("members", [])
    id_no = params.get("idNo", "").upper()
    if not any(m.get("idNo", "").upper() == id_no for m in members):
        return {"isValid": "3", "desc": "您尚未加入會員，是否加入會員後再預約掛號？"}
    schedule = _read(data_dir, "schedule.json", {})
    date, slot, doc_id = params.get("date", ""), params.get("time", ""), params.get("docID", "")
    try:
        weekday = str(datetime.datetime.strptime(date, "%Y%m%d").isoweekday())
    except ValueError:
        weekday = ""
    if not any(str(e[0]) == slot and e[2] == doc_id for e in schedule["weekdays"].get(weekday, [])):
        return {"isValid": "1", "desc": "查無此門診時段"}
    bookings = _read(data_dir, "bookings.json", {})
    key = f"{date};{slot};{doc_id}"
    if bookings.get(key, 0) >= schedule["capacity"]:
        return {"isValid": "1", "desc": "此門診已額滿"}
    bookings[key] = bookings.get(key, 0) + 1
    with open(os.path.join(data_dir, "bookings.json"), "w", encoding="utf-8") as f:
        json.dump(bookings, f, ensure_ascii=False)
    return {"isValid": "0", "desc": "掛號成功", "appointment_no": str(bookings[key])}


METHODS = {"booking": booking}
