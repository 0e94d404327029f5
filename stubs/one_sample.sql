-- Sample rows: two hosts and three pending VMs (state 1, lcm_state 0).
INSERT INTO host_pool VALUES (0, 'im_kvm', 'tm_nfs'), (1, 'im_kvm', 'tm_nfs');
INSERT INTO host_shares VALUES (0, 0, 0, 2048000, 200), (1, 0, 0, 1024000, 100);
INSERT INTO host_attributes VALUES (0, 'HOSTNAME', 'node0'), (1, 'HOSTNAME', 'node1');
INSERT INTO vm_pool VALUES (10, 0, 0, 1, 0), (11, 0, 0, 1, 0), (12, 0, 0, 1, 0);
INSERT INTO vm_attributes VALUES (10, 'NAME', 'web'), (10, 'CPU', '1'), (10, 'MEMORY', '1024'),
  (11, 'NAME', 'db'), (11, 'CPU', '1'), (11, 'MEMORY', '1024'),
  (12, 'NAME', 'cache'), (12, 'CPU', '0.5'), (12, 'MEMORY', '512');
