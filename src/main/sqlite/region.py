# Makes src/main/res/raw/region (the bundled region DB); run from the repo root: python3 src/main/sqlite/region.py
import os
import sqlite3

OUT = os.path.join("src", "main", "res", "raw", "region")

# (region_id, region_code, region_name, parent_id, level). Top-level rows have parent_id 0: level 1
# is a province with cities (level 2) and districts (level 3); level 2 at the top is a city that is
# its own province (2, 19, 793, 2241), with its districts under it; 3225-3227 have no children.
# The ids match the stand-in server's seed (stubs/server/shopserver/seed/region.json).
ROWS = [
    (2, "110000", "北京", 0, 2),
    (36, "110101", "东城区", 2, 3),
    (37, "110105", "朝阳区", 2, 3),
    (19, "120000", "天津", 0, 2),
    (60, "120101", "和平区", 19, 3),
    (793, "310000", "上海", 0, 2),
    (800, "310101", "黄浦区", 793, 3),
    (801, "310115", "浦东新区", 793, 3),
    (2241, "500000", "重庆", 0, 2),
    (2250, "500103", "渝中区", 2241, 3),
    (6, "440000", "广东省", 0, 1),
    (76, "440100", "广州市", 6, 2),
    (690, "440106", "天河区", 76, 3),
    (77, "440300", "深圳市", 6, 2),
    (703, "440305", "南山区", 77, 3),
    (704, "440304", "福田区", 77, 3),
    (10, "330000", "浙江省", 0, 1),
    (107, "330100", "杭州市", 10, 2),
    (1100, "330106", "西湖区", 107, 3),
    (3225, "810000", "香港", 0, 2),
    (3226, "820000", "澳门", 0, 2),
    (3227, "710000", "台湾", 0, 2),
]

if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.execute("CREATE TABLE region (region_id INTEGER PRIMARY KEY, region_code TEXT, region_name TEXT,"
           " parent_id INTEGER, level INTEGER)")
db.executemany("INSERT INTO region VALUES (?, ?, ?, ?, ?)", ROWS)
db.execute("PRAGMA user_version = 2")
db.commit()
db.close()
